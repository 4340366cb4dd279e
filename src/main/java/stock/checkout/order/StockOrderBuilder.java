/*
 * Turns stock checkout page input into DCreateOrderMchMixParam order payloads and wraps them as
 * DCreateOrder LocalAction entries for a continuous interface. In-stock and out-stock by summary
 * build one GoodsSort per summary item with buildGoodsSort, then buildStockParam adds one ItemNote
 * per item and attaches those sorts. Out-stock by sort selection collects StockActionChange
 * objects, and buildOutStockParam groups them by goods id and batch text, with buildSortItemNote
 * folding each group into one ItemNote. Inventory orders come from buildInventoryParam and
 * buildInventoryStockParam, which build one note per counted item with a profit, loss or zero
 * status. Every order builder reads the current user id from PlatformPreference and calls
 * calcTimeAndSign before deriving cid and the transaction id.
 */
package stock.checkout.order;

import android.content.Context;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.GoodsInInStockStaItem;
import com.evvilio.zennedor.model.GoodsInventoryStockItem;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.SalesOutStockStaItem;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.ciparam.DGoodsSortParamCIParam;
import com.evvilio.zennedor.model.pp.GoodsInventoryCheckoutPP;
import com.evvilio.zennedor.model.pp.GoodsStockCheckoutPP;
import com.evvilio.common.model.enums.StockAction;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.TraceList;
import com.evvilio.network.model.enums.InventoryStatus;
import com.evvilio.network.model.enums.OpType;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.model.enums.SortRecordType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DGoodsSortParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.response.data.AccountLoginItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.poultry.model.PoultryItem;
import com.evvilio.store.ui.model.GoodsStockInputItem;
import com.evvilio.store.ui.model.ManualOutStockItem;

import androidx.collection.ArrayMap;

import app.order.print.SortOrderUtil;
import app.util.IdUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;
import app.goods.GoodsSortFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 构建出入库、盘点订单参数以及连续接口本地动作。
 */
public class StockOrderBuilder {


    /**
     * Creates one SortRecordList history entry for an add operation by the current user. operId is
     * stored in exp, type in inType, goodsStatus in opModel, fromMid as the contact unit and toMid
     * as the warehouse number.
     */
    public static SortRecordList buildSortRecord(String operId, int type, int goodsStatus,
                                                 String fromMid, String toMid,
                                                 AccountLoginItem accountLoginItem) {
        // The operator id comes from the stored login preference, not from accountLoginItem, so
        // the two may describe different sources if the preference is stale.
        String operUid = PlatformPreference.INSTANCE.getUserId();
        SortRecordList record = new SortRecordList();
        record.opId = operUid;
        // Joins the account name and employee id with a slash. For example, name "A" and id "42"
        // give "A/42". A null account leaves opName null instead of failing.
        record.opName = accountLoginItem != null ? accountLoginItem.name + "/" + accountLoginItem.employeeId : null;
        record.opModel = goodsStatus;
        // Wall-clock milliseconds. The sort's own trace time uses DateUtils instead.
        record.opTime = System.currentTimeMillis();
        record.exp = operId;
        record.inType = (long) type;
        record.contactUnit = fromMid;
        record.whNo = toMid;
        // Every record built here is marked with the Add operation type.
        record.opType = OpType.Add.getValue();
        return record;
    }

    /**
     * Marks every sort of every sales-out summary item as out of stock, taking whole sorts with no
     * partial quantities, and turns the result into one DCreateOrder action. Null summary lists
     * and null sortList entries are skipped. An empty input still yields an action whose order has
     * no item notes and a price of zero, because buildOutStockParam sums over an empty change
     * list.
     */
    public static List<LocalAction> buildSalesOutActions(Context context,
                                                         String accountId,
                                                         Long oid,
                                                         String page,
                                                         GoodsStockCheckoutPP param,
                                                         List<SalesOutStockStaItem> salesOutStatList) {
        // The warehouse card is required further down, since buildOutStockParam dereferences it.
        // The correspondence unit card may be null.
        Integer stockType = param.stockType;
        ConsumptionDetail stockMch = param.warehouseCardInfo;
        ConsumptionDetail supplierMch = param.correspondenceUnitCardInfo;
        List<GoodsStockInputItem.StockActionChange> changes = new ArrayList<>();
        if (salesOutStatList != null) {
            for (SalesOutStockStaItem stockStatItem : salesOutStatList) {
                if (stockStatItem.sortList != null) {
                    for (int i = 0; i < stockStatItem.sortList.size(); i++) {
                        GoodsSort sort = stockStatItem.sortList.get(i);
                        // ChangeStatusOutOfStock carries no explicit net or amount. Whatever
                        // deltas the change reports feed the item notes and the order total.
                        GoodsStockInputItem.StockActionChange change = new GoodsStockInputItem.StockActionChange(
                                sort, GoodsStockInputItem.ActionType.ChangeStatusOutOfStock);
                        changes.add(change);
                    }
                }
            }
        }
        List<Object> cParams = new ArrayList<>();
        DGoodsSortParam orderCont = new DGoodsSortParam();
        for (GoodsStockInputItem.StockActionChange change : changes) {
            orderCont.add(GoodsSortFactory.createOutStockChangeParam(change, stockType));
        }
        DGoodsSortParamCIParam cParam = new DGoodsSortParamCIParam(orderCont);
        cParams.add(cParam);
        // The order receives the same change list that was converted into sort updates, so its
        // item notes and total describe exactly those sorts.
        DCreateOrderMchMixParam orderParam = buildOutStockParam(context, accountId, oid, param, stockMch,
                supplierMch, changes);
        String pid = PlatformPreference.INSTANCE.getUserId();
        List<LocalAction> actions = new ArrayList<>();
        if (orderParam instanceof DCreateOrderMchMixParam) {
            DCreateOrderMchMixParam p = orderParam;
            // The order is wrapped in its CI param and serialized to JSON. The local action stores
            // that payload with the interface name, source page and current user.
            DCreateOrderMchMixCIParam cip = new DCreateOrderMchMixCIParam(p);
            LocalAction localAction = new LocalAction();
            localAction.interfaceType = ContinuousInterface.InterfaceType.DCreateOrder.getName();
            localAction.paramJsonData = JsonUtil.parseObject2Str(cip);
            localAction.fromPageName = page;
            localAction.uid = pid;
            // A nanosecond timestamp read at the moment the action is created. Serial 0 places it
            // first in its action list.
            localAction.time = DateUtils.getCurrentNanoTime();
            localAction.serial = 0;
            actions.add(localAction);
        }
        return actions;
    }

    /**
     * Builds a new in-stock GoodsSort for one goods item at the given warehouse card and starts
     * its history with one add record. remainNumber becomes the order net and number the actual
     * net, so callers can pass a signed actual net for out-stock while keeping the order net
     * positive. The action decides whether stockType is stored as inType or outType and which
     * content text is used. Any other action leaves both type fields and content unset.
     */
    public static GoodsSort buildGoodsSort(ConsumptionDetail stockMch, ConsumptionDetail supplierMch,
                                           GoodsItem goodsItem, int stockType, StockAction action,
                                           Long orderTime, Integer remainNumber, Integer number,
                                           Integer unitMoney, String supplierMchId, Integer measure) {
        // One time read serves as the trace's warehouse-in time. It is separate from the orderTime
        // argument, which callers supply.
        long now = DateUtils.getCurrentTime();
        AccountLoginItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        // stockMch is dereferenced with no null check, so callers must pass a warehouse card. Its
        // prize id becomes both the warehouse number and pid.
        String stockMchId = stockMch.getPrizeId();
        List<GoodsSort.CoTypeField> coTypeFields = new ArrayList<>();
        // The IsEntireZhi flag is added only for entire-Zhi goods. Otherwise getData receives an
        // empty flag list.
        if (goodsItem.isEntireZhi()) {
            coTypeFields.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = goodsItem.getName();
        goodsSort.setOrderNet(remainNumber);
        goodsSort.setActualNet(number);
        goodsSort.setUprice(unitMoney);
        goodsSort.setCustomerUnit(supplierMchId);
        goodsSort.setAmount(measure);
        goodsSort.printNum = 0;
        goodsSort.unit = goodsItem.getUnit();
        goodsSort.specification = goodsItem.specification;
        goodsSort.hsCode = goodsItem.hsCode;
        goodsSort.gid = goodsItem.mid;
        // The piece count starts at 0 and printNum at 0. The status starts as in stock and
        // unshipped, whichever action is passed.
        goodsSort.setNum(0);
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypeFields));
        goodsSort.status = GoodsSort.SortStatus.InStock.getValue();
        goodsSort.sStatus = GoodsSort.DeliveryStatus.UnShipped.getValue();
        goodsSort.copyStatus = false;
        goodsSort.whNo = stockMchId;
        // A null supplier card leaves the contact unit, and the trace's origincountry below, null.
        goodsSort.contactUnit = supplierMch != null ? supplierMch.getPrizeId() : null;
        if (action == StockAction.InStock) {
            goodsSort.inType = (long) stockType;
        } else if (action == StockAction.OutStock) {
            goodsSort.outType = (long) stockType;
        }
        goodsSort.traceList = new TraceList();
        goodsSort.traceList.inTimeWh = now;
        goodsSort.traceList.origincountry = supplierMch != null ? supplierMch.getUsername() : null;
        goodsSort.recordList = new ArrayList<>();
        // The first history record takes the sort's contact unit as source and the warehouse id as
        // destination. Its record type is InStock for both in and out actions.
        goodsSort.recordList.add(buildSortRecord(goodsSort.getExp(), stockType,
                SortRecordType.InStock.getValue(), goodsSort.contactUnit,
                stockMchId, accountLoginItem));
        goodsSort.sortedStatus = true;
        if (action == StockAction.InStock) {
            goodsSort.content = DataSources.InStockOrder.getValue();
        } else if (action == StockAction.OutStock) {
            // Out-stock content is the description OutStockType returns for the stock type.
            // In-stock content is the fixed InStockOrder data source value.
            goodsSort.content = OutStockType.getDescribe(stockType);
        }
        // The note and pid fields repeat the warehouse card's name, level, id and branch so that
        // the sort carries its owner without a lookup.
        goodsSort.note1 = stockMch.getUsername();
        goodsSort.note2 = stockMch.cardLevel;
        goodsSort.pid = stockMch.getPrizeId();
        goodsSort.pidName = stockMch.getUsername();
        goodsSort.branchId = stockMch.getBranchIdX();
        goodsSort.note3 = null;
        // orderNo is derived by calcOrderNo on the sort after the preceding fields are set.
        // orderTime is assigned only afterwards.
        goodsSort.orderNo = goodsSort.calcOrderNo();
        goodsSort.orderTime = orderTime;
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;
        return goodsSort;
    }

    public static GoodsSort recordManualOutStock(ConsumptionDetail stockMch,
                                                 ConsumptionDetail supplierMch,
                                                 ManualOutStockItem stockItem,
                                                 int stockType, StockAction action,
                                                 Long orderTime) {
        GoodsItem goodsItem = stockItem.goods;
        if (goodsItem.isEntireZhi()) {
            int remainTotalPrice = -stockItem.getRemainWeight();
            OrderDisplayHelper.toUnitWeightInt(stockItem.getUnit(), stockItem.getNetWeight());
            int tray = -stockItem.getTrayWeight();

            SortCrateOption tb = new SortCrateOption();
            tb.name = IdUtils.generateTimeId();
            tb.num = tray;
            tb.weight = 0;
            tb.price = remainTotalPrice;

            List<SortCrateOption> tboxList = new ArrayList<>();
            tboxList.add(tb);
        } else if (goodsItem.isWeighingGoods()) {
            OrderDisplayHelper.toUnitWeightInt(stockItem.getUnit(), stockItem.getNetWeight());
            int tray = -stockItem.getTrayWeight();

            SortCrateOption tb = new SortCrateOption();
            tb.name = IdUtils.generateTimeId();
            tb.num = tray;
            tb.weight = 0;
            tb.price = 0;

            List<SortCrateOption> tboxList = new ArrayList<>();
            tboxList.add(tb);
        } else {
            OrderDisplayHelper.toUnitWeightInt(stockItem.getUnit(), stockItem.getTrayCount());
        }
        return null;
    }

    /**
     * Folds one group of changes that share goods id and batch text into a single ItemNote. Crate
     * options from every sort's tboxList are pooled into one CrateOption whose number, weight and
     * price are the sums. For example, two sorts with crate counts 2 and 3 give number 5. A null
     * or empty group returns null, which the caller drops.
     */
    private static ItemNote buildSortItemNote(List<GoodsStockInputItem.StockActionChange> itemChangeList,
                                              Integer stockType,
                                              int subType) {
        if (itemChangeList == null || itemChangeList.isEmpty()) {
            return null;
        }
        List<SortCrateOption> esortList = new ArrayList<>();
        for (GoodsStockInputItem.StockActionChange stockChange : itemChangeList) {
            // Sorts without crate lists contribute nothing to the pooled crate. If no sort has
            // any, the crate holds zeros.
            List<SortCrateOption> cuList = stockChange.sort.tboxList;
            if (cuList != null) {
                esortList.addAll(cuList);
            }
        }
        List<CrateOption> tboxList = new ArrayList<>();
        CrateOption crate = new CrateOption();
        crate.name = IdUtils.generateTimeId();
        crate.number = esortList.stream().mapToInt(SortCrateOption::getNumX).sum();
        crate.weight = esortList.stream().mapToInt(SortCrateOption::getWeight).sum();
        crate.price = esortList.stream().mapToInt(SortCrateOption::getPrice).sum();
        tboxList.add(crate);
        // Descriptive fields come from the first change's sort. This relies on grouping by goods
        // id and batch text so that every sort in the group shares them.
        GoodsSort goodsSort = itemChangeList.get(0).sort;
        ItemNote itemNote = new ItemNote();
        itemNote.name = goodsSort.getName();
        // Net and price are totals of each change's own net and amount deltas. For a partial
        // ChangeActualNet these are the values given when the change was made.
        itemNote.net = itemChangeList.stream().mapToInt(ac -> ac.getNetDelta()).sum();
        itemNote.price = (double) itemChangeList.stream().mapToInt(ac -> ac.getAmountDelta()).sum();

        itemNote.gid = goodsSort.getGid();
        // The measurement type is looked up from the sort's unit string rather than copied from
        // the sort.
        itemNote.type = GoodsItem.MeasurementType.getMeasurementType(goodsSort.unit);
        itemNote.hs_code = goodsSort.getHsCode();
        itemNote.specification = goodsSort.getSpecification();
        itemNote.unit = goodsSort.getUnit();
        itemNote.introduce = goodsSort.getExp();
        // tboxNote is computed by calcOrderNo only after name, gid, unit and batch fields are
        // filled in.
        itemNote.tboxNote = itemNote.calcOrderNo();
        // wastage carries the stock type and introduceNum the order subtype, here the
        // OutStockOrder value passed by buildOutStockParam.
        itemNote.wastage = stockType;
        itemNote.sort = System.currentTimeMillis();
        itemNote.introduceNum = subType;
        itemNote.tboxList = tboxList;
        return itemNote;
    }

    /**
     * Builds the out-stock order header and its item notes from a list of sort changes. Changes
     * are grouped by goods id and batch text, each group becomes one ItemNote, and the order price
     * is the sum of every change's amount delta. The warehouse card fills name, branch, uid, pid
     * and, through its level, the OutStockTag. The optional supplier fills address and customer
     * info, each left null when the supplier is null. changes is summed without a null check, so
     * it must be a list.
     */
    public static DCreateOrderMchMixParam buildOutStockParam(Context context,
                                                             String accountId,
                                                             Long oid,
                                                             GoodsStockCheckoutPP param,
                                                             ConsumptionDetail stockMch,
                                                             ConsumptionDetail supplierMch,
                                                             List<GoodsStockInputItem.StockActionChange> changes) {
        String pid = PlatformPreference.INSTANCE.getUserId();
        Integer stockType = param.stockType;
        Long stockTime = param.stockTime;
        String note = param.note;
        int subType = CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue();
        // 按货品和批次说明分组，每组生成一条订单明细
        ArrayMap<LocalPair<String, String>, List<GoodsStockInputItem.StockActionChange>> orderItemGroups = new ArrayMap<>();
        if (changes != null) {
            for (GoodsStockInputItem.StockActionChange change : changes) {
                GoodsSort sort = change.sort;
                // A null batch text is mapped to "", so sorts with null and empty exp fall into
                // the same group. The gid is turned into a string, and lookups rely on LocalPair
                // equality over both parts.
                String introduce = sort.getExp() != null ? sort.getExp() : "";
                LocalPair<String, String> localPair = new LocalPair<>(String.valueOf(sort.getGid()), introduce);
                List<GoodsStockInputItem.StockActionChange> itemChangeList = orderItemGroups.get(localPair);
                // The first change for a key creates its list. Later changes append, so each group
                // keeps the input order of its changes.
                if (itemChangeList == null) {
                    itemChangeList = new ArrayList<>();
                    orderItemGroups.put(localPair, itemChangeList);
                }
                itemChangeList.add(change);
            }
        }
        List<ItemNote> itemNotes = new ArrayList<>();
        // ArrayMap orders entries by key hash, so the item notes need not follow the order in
        // which goods first appeared.
        for (Map.Entry<LocalPair<String, String>, List<GoodsStockInputItem.StockActionChange>> entry : orderItemGroups.entrySet()) {
            List<GoodsStockInputItem.StockActionChange> itemChangeList = entry.getValue();
            ItemNote itemNote = buildSortItemNote(itemChangeList, stockType, subType);
            if (itemNote != null) {
                itemNotes.add(itemNote);
            }
        }
        // Example: changes with amount deltas 120 and 80 give an order price of 200.0.
        int total = changes.stream().mapToInt(c -> c.getAmountDelta()).sum();
        DCreateOrderMchMixParam orderParam = new DCreateOrderMchMixParam();
        orderParam.price = (double) total;
        orderParam.note = note;
        orderParam.note1 = PlatformPreference.INSTANCE.getUserId();
        orderParam.note2 = SortOrderUtil.getOperatorLabel();
        orderParam.name = stockMch.getUsername();
        orderParam.branchId = stockMch.getBranchIdX();
        orderParam.uid = stockMch.getUid();
        orderParam.pid = stockMch.getPrizeId();
        orderParam.aid = accountId;
        // Time and signature are filled from the context before cid and the transaction id are
        // derived from the user id.
        orderParam.calcTimeAndSign(context);
        orderParam.mchId = oid;
        orderParam.content = DataSources.OutStockOrder.getValue();
        orderParam.cid = orderParam.calCid(pid);
        orderParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(pid);
        // paytype carries the stock type. orderType is fixed to the out-stock order type, and the
        // status starts as unchecked.
        orderParam.paytype = stockType;
        orderParam.orderType = CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue();
        orderParam.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        // The tag is chosen from the warehouse card's level through OutStockTag.
        orderParam.tag = CreateOrderMinusMchParam.OutStockTag.getValueByCardLevel(stockMch.getCardLevel());

        orderParam.address = supplierMch != null ? supplierMch.getUsername() : null;
        orderParam.customerInfo = new CustomerInfo();
        orderParam.customerInfo.uid = supplierMch != null ? supplierMch.getUid() : null;
        orderParam.customerInfo.nickname = supplierMch != null ? supplierMch.getUsername() : null;
        orderParam.customerInfo.address1 = supplierMch != null ? supplierMch.getPrizeId() : null;
        // finishTime is the stock time chosen on the page, not the time the order is built.
        orderParam.finishTime = stockTime;
        orderParam.itemNote = itemNotes;
        return orderParam;
    }

    /**
     * Builds the order header for in-stock or out-stock by summary, with one ItemNote per summary
     * item and the prepared sorts attached as sortedList. The price is the sum of each item's
     * stock money. stockStaItems is summed before the later null check, so it must be non-null.
     */
    public static DCreateOrderMchMixParam buildStockParam(Context context,
                                                          String accountId,
                                                          Long oid,
                                                          GoodsStockCheckoutPP param,
                                                          StockAction action,
                                                          ConsumptionDetail stockMch,
                                                          ConsumptionDetail supplierMch,
                                                          List<GoodsSort> sorts,
                                                          List<GoodsInInStockStaItem> stockStaItems) {
        String pid = PlatformPreference.INSTANCE.getUserId();
        Integer stockType = param.stockType;
        Long stockTime = param.stockTime;
        String note = param.note;
        // Example: items with stock money 300 and 150 give a price of 450.0.
        int total = stockStaItems.stream().mapToInt(c -> c.getStockSumMoney()).sum();
        DCreateOrderMchMixParam orderParam = new DCreateOrderMchMixParam();
        orderParam.price = (double) total;
        orderParam.note = note;
        orderParam.note1 = PlatformPreference.INSTANCE.getUserId();
        orderParam.note2 = SortOrderUtil.getOperatorLabel();
        orderParam.name = stockMch.getUsername();
        orderParam.branchId = stockMch.getBranchIdX();
        orderParam.uid = stockMch.getUid();
        orderParam.pid = stockMch.getPrizeId();
        orderParam.aid = accountId;
        orderParam.calcTimeAndSign(context);
        orderParam.mchId = oid;

        // Content is InStockOrder only for in-stock. Every other action, including one that is
        // neither, gets OutStockOrder.
        orderParam.content = action == StockAction.InStock ?
                DataSources.InStockOrder.getValue() : DataSources.OutStockOrder.getValue();
        orderParam.cid = orderParam.calCid(pid);
        orderParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(pid);
        orderParam.paytype = stockType;
        // orderType is set only for the two known actions and stays at its default otherwise.
        if (action == StockAction.InStock) {
            orderParam.orderType = CreateOrderMinusMchParam.OrderType.InStockOrder.getValue();
        } else if (action == StockAction.OutStock) {
            orderParam.orderType = CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue();
        }
        orderParam.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        // The tag is FinishedProductInStock for both in-stock and out-stock orders.
        orderParam.tag = CreateOrderMinusMchParam.InStockTag.FinishedProductInStock.getValue();

        orderParam.address = supplierMch != null ? supplierMch.getUsername() : null;
        orderParam.customerInfo = new CustomerInfo();
        orderParam.customerInfo.uid = supplierMch != null ? supplierMch.getUid() : null;
        orderParam.customerInfo.nickname = supplierMch != null ? supplierMch.getUsername() : null;
        orderParam.customerInfo.address1 = supplierMch != null ? supplierMch.getPrizeId() : null;
        orderParam.finishTime = stockTime;
        orderParam.itemNote = new ArrayList<>();
        // The sorts list is attached as given. buildStockActions passes it in already built from
        // the same summary items.
        orderParam.sortedList = sorts;
        if (stockStaItems != null) {
            for (GoodsInInStockStaItem staItem : stockStaItems) {
                GoodsItem goodsItem = staItem.goodsItem;
                ItemNote itemNote = new ItemNote();
                itemNote.name = goodsItem.getName();
                // Item note net is the unsigned summary number even for out-stock, while the
                // matching sorts carry the negated actual net.
                itemNote.net = staItem.getStockSumNumber();
                itemNote.price = (double) staItem.getStockSumMoney();
                itemNote.hs_code = goodsItem.getHsCode();
                itemNote.specification = goodsItem.getSpecification();
                itemNote.unit = goodsItem.unit;
                itemNote.type = goodsItem.getType();
                itemNote.gid = goodsItem.getMid();
                itemNote.note = null;
                // Each note's sort key is the current millisecond time, so notes built in the same
                // millisecond share it.
                itemNote.sort = System.currentTimeMillis();
                orderParam.itemNote.add(itemNote);
            }
        }
        return orderParam;
    }


    /**
     * 将出入库参数转成连续接口本地动作。
     *
     * <p>先按汇总项逐条生成分拣记录，再把 {@link DCreateOrderMchMixParam} 包装成
     * {@link DCreateOrderMchMixCIParam} 写入动作。
     *
     * @param context        用于构建签名和公共字段的上下文
     * @param accountId      当前登录账户ID
     * @param oid            所属组织ID
     * @param page           来源页面名称
     * @param param          页面参数；其中 {@code stockType} 为出入库类型
     * @param action         入库或出库
     * @param stockStaItems  按品类汇总的数量和金额，用于生成分拣、订单明细和总金额
     * @return 连续接口动作列表，包含一个 {@code DCreateOrder} 动作
     */
    public static List<LocalAction> buildStockActions(Context context,
                                                      String accountId,
                                                      Long oid,
                                                      String page,
                                                      GoodsStockCheckoutPP param,
                                                      StockAction action,
                                                      List<GoodsInInStockStaItem> stockStaItems) {
        // The warehouse card from the page must be present, because buildGoodsSort and
        // buildStockParam dereference it. The supplier card may be null.
        Integer stockType = param.stockType;
        ConsumptionDetail stockMch = param.warehouseCardInfo;
        ConsumptionDetail supplierMch = param.correspondenceUnitCardInfo;
        List<GoodsSort> sorts = new ArrayList<>();
        if (stockStaItems != null) {
            // The base time is read once per batch. The counter below offsets it for each summary
            // item.
            long now = DateUtils.getCurrentNanoTime();
            int i = 0;
            for (GoodsInInStockStaItem staItem : stockStaItems) {
                GoodsItem goodsItem = staItem.goodsItem;
                Integer stockSumMoney = staItem.getStockSumMoney();
                int number = staItem.getStockSumNumber();
                // For out-stock the actual net is negated. For example, number 5 gives actual net
                // -5 while the order net stays 5.
                int actualNet = action == StockAction.OutStock ? -number : number;
                // Each sort in one batch gets ArrayMap distinct, increasing order time (now, now + 1, now
                // + 2 …) in list order, even when the clock does not advance between iterations.
                Long orderTime = now + i++;
                // Argument order matters: number becomes the order net, actualNet the actual net,
                // unit price and customer unit are null, and the summary's money goes in as the
                // sort amount.
                GoodsSort sort = buildGoodsSort(stockMch, supplierMch, goodsItem, stockType, action, orderTime, number, actualNet, null, null, stockSumMoney);
                sorts.add(sort);
            }
        }
        // The order is built after the sorts so that sortedList carries them. It receives the same
        // summary list for its notes and total.
        DCreateOrderMchMixParam orderParam = buildStockParam(context, accountId, oid, param, action, stockMch, supplierMch, sorts, stockStaItems);
        String pid = PlatformPreference.INSTANCE.getUserId();
        List<LocalAction> actions = new ArrayList<>();
        if (orderParam instanceof DCreateOrderMchMixParam) {
            DCreateOrderMchMixParam p = orderParam;
            DCreateOrderMchMixCIParam cip = new DCreateOrderMchMixCIParam(p);
            LocalAction localAction = new LocalAction();
            localAction.interfaceType = ContinuousInterface.InterfaceType.DCreateOrder.getName();
            localAction.paramJsonData = JsonUtil.parseObject2Str(cip);
            localAction.fromPageName = page;
            localAction.uid = pid;
            // The action time is a fresh nanosecond read, taken later than the base time used for
            // the sorts.
            localAction.time = DateUtils.getCurrentNanoTime();
            localAction.serial = 0;
            actions.add(localAction);
        }
        return actions;
    }

    /**
     * 根据库存汇总构建出库连续接口动作。
     *
     * <p>按待出库数量依次选取分拣记录：净重累计不超出的分拣按出库状态变更处理；
     * 第一条超出的分拣按 {@code ChangeActualNet} 处理后停止。
     *
     * @param context               用于构建签名和公共字段的上下文
     * @param accountId             当前登录账户ID
     * @param oid                   所属组织ID
     * @param page                  来源页面名称
     * @param param                 出库页面参数，包含出库类型、出库卡、来源企业和备注
     * @param goodsStockSummaryList 按品类聚合后的库存汇总，每项包含待出库数量和可用分拣
     * @return 连续接口动作列表，包含一个 {@code DCreateOrder} 动作
     */
    public static List<LocalAction> buildOutStockActions(Context context,
                                                         String accountId,
                                                         Long oid,
                                                         String page,
                                                         GoodsStockCheckoutPP param,
                                                         List<GoodsStockInputItem.GoodsStockSummary> goodsStockSummaryList) {
        Integer stockType = param.stockType;
        ConsumptionDetail stockMch = param.warehouseCardInfo;
        ConsumptionDetail supplierMch = param.correspondenceUnitCardInfo;
        List<GoodsStockInputItem.StockActionChange> changes = new ArrayList<>();
        if (goodsStockSummaryList != null) {
            for (GoodsStockInputItem.GoodsStockSummary goodsStockSummary : goodsStockSummaryList) {
                if (goodsStockSummary.sorts != null) {
                    // sum is reset for each summary and counts the net of sorts taken whole so far
                    // for that goods item.
                    int sum = 0;
                    for (int i = 0; i < goodsStockSummary.sorts.size(); i++) {
                        if (sum > goodsStockSummary.getPendingAmount()) {
                            break;
                        }
                        GoodsSort sort = goodsStockSummary.sorts.get(i);
                        // What is still needed for this summary after the sorts already taken
                        // whole.
                        int surplusWeight = goodsStockSummary.getPendingAmount() - sum;
                        // Example: pending 10 with sort nets 4, 4 and 5. The first two are taken
                        // whole (sum 8). The third exceeds the 2 still needed, so halfActualNet =
                        // 8 + 5 - 10 = 3, the sort's net minus the 2 taken.
                        if (sort.getActualNetX() > surplusWeight) {
                            int halfActualNet = sum + sort.getActualNetX() - goodsStockSummary.getPendingAmount();
                            // The amount is the net multiplied by the unit price through
                            // MathUtils. The int cast truncates any fraction.
                            int halfAmount = (int) MathUtils.multiply2(
                                    (double) halfActualNet,
                                    goodsStockSummary.getUnitPrice());
                            GoodsStockInputItem.StockActionChange change = new GoodsStockInputItem.StockActionChange(
                                    sort, GoodsStockInputItem.ActionType.ChangeActualNet, halfActualNet, halfAmount);
                            changes.add(change);
                            // Only one partial change is made per summary. Sorts after it are left
                            // untouched.
                            break;
                        } else {
                            // A sort that fits within the remaining need is taken whole and added
                            // to the running sum.
                            sum += sort.getActualNetX();
                            GoodsStockInputItem.StockActionChange change = new GoodsStockInputItem.StockActionChange(
                                    sort, GoodsStockInputItem.ActionType.ChangeStatusOutOfStock);
                            changes.add(change);
                        }
                    }
                }
            }
        }
        List<Object> cParams = new ArrayList<>();
        // Each change, whole or partial, is converted with the stock type into a sort-update
        // parameter through GoodsSortFactory.
        DGoodsSortParam orderCont = new DGoodsSortParam();
        for (GoodsStockInputItem.StockActionChange change : changes) {
            orderCont.add(GoodsSortFactory.createOutStockChangeParam(change, stockType));
        }
        DGoodsSortParamCIParam cParam = new DGoodsSortParamCIParam(orderCont);
        cParams.add(cParam);
        // The order is built from the same changes, so partial ChangeActualNet amounts flow into
        // the item notes and the total.
        DCreateOrderMchMixParam orderParam = buildOutStockParam(context, accountId, oid, param, stockMch,
                supplierMch, changes);
        String pid = PlatformPreference.INSTANCE.getUserId();
        List<LocalAction> actions = new ArrayList<>();
        if (orderParam instanceof DCreateOrderMchMixParam) {
            DCreateOrderMchMixParam p = orderParam;
            DCreateOrderMchMixCIParam cip = new DCreateOrderMchMixCIParam(p);
            LocalAction localAction = new LocalAction();
            localAction.interfaceType = ContinuousInterface.InterfaceType.DCreateOrder.getName();
            localAction.paramJsonData = JsonUtil.parseObject2Str(cip);
            localAction.fromPageName = page;
            localAction.uid = pid;
            // The action time is read when the action is created. Serial 0 places it first in its
            // list.
            localAction.time = DateUtils.getCurrentNanoTime();
            localAction.serial = 0;
            actions.add(localAction);
        }
        return actions;
    }

    public static List<LocalAction> buildManualOutStockActions(Context context,
                                                               String accountId,
                                                               Long oid,
                                                               String page,
                                                               Integer stockType,
                                                               StockAction action,
                                                               Long orderTime,
                                                               ConsumptionDetail stockMch,
                                                               ConsumptionDetail supplierMch,
                                                               List<ManualOutStockItem> stockItems) {
        List<GoodsSort> sorts = new ArrayList<>();
        if (stockItems != null) {
            for (ManualOutStockItem stockItem : stockItems) {
                GoodsSort sort = recordManualOutStock(stockMch, supplierMch, stockItem, stockType, action, stockItem.expireTime);
                sorts.add(sort);
            }
        }
        PlatformPreference.INSTANCE.getUserId();
        List<LocalAction> actions = new ArrayList<>();
        return actions;
    }

    /**
     * Builds one stock-inventory ItemNote from a PoultryItem count. Net and price come from the
     * item's quota and limit values, zero when absent. The crate carries the stock and reserve
     * values, and m_discount and p_discount hold the quota and limit remainders.
     */
    private static ItemNote buildInventoryItemNote(PoultryItem inventoryItem,
                                                   int inventoryType) {
        GoodsItem goodsItem = inventoryItem.goodsItem;
        int quotaRemaining = inventoryItem.quotaRemaining();
        inventoryItem.stockRemaining();

        // count stays 0 unless the goods are entire-Zhi, in which case it takes the reserve
        // remainder.
        int count = 0;
        if (goodsItem.isEntireZhi()) {
            count = inventoryItem.reserveRemaining();
        }

        // The status follows the sign of the quota remainder: positive is profit, negative is
        // loss, and 0 keeps InventoryZero.
        int wastage = InventoryStatus.InventoryZero.getValue();
        if (quotaRemaining > 0) {
            wastage = InventoryStatus.InventoryProfit.getValue();
        } else if (quotaRemaining < 0) {
            wastage = InventoryStatus.InventoryLost.getValue();
        }

        CrateOption crate = new CrateOption();
        crate.name = IdUtils.generateTimeId();
        // The crate's number is the stock value or zero and its price the reserve value or zero.
        // Weight is fixed at 0.
        crate.number = inventoryItem.getStockOrZero();
        crate.weight = 0;
        crate.price = inventoryItem.getReserveOrZero();

        List<CrateOption> tboxList = new ArrayList<>();
        tboxList.add(crate);

        ItemNote itemNote = new ItemNote();
        itemNote.name = goodsItem.getName();
        itemNote.net = inventoryItem.getQuotaOrZero();
        itemNote.price = inventoryItem.getLimitOrZero().doubleValue();

        itemNote.gid = goodsItem.getMid();
        itemNote.type = goodsItem.getType();
        itemNote.hs_code = goodsItem.getHsCode();
        itemNote.specification = goodsItem.getSpecification();
        itemNote.unit = goodsItem.getUnit();

        // tboxNote is derived after the goods identity fields are set on the note.
        itemNote.tboxNote = itemNote.calcOrderNo();
        itemNote.wastage = wastage;
        itemNote.sort = System.currentTimeMillis();
        // introduceNum records the inventory order type passed in by buildInventoryParam.
        itemNote.introduceNum = inventoryType;
        itemNote.tboxList = tboxList;
        itemNote.m_discount = (double) quotaRemaining;
        // p_discount is the limit remainder. buildInventoryParam sums these through getPDiscountX
        // into the order reward.
        itemNote.p_discount = (double) inventoryItem.limitRemaining();
        itemNote.count = count;
        return itemNote;
    }

    /**
     * Builds one piece-based inventory ItemNote from a stock item's counted differences. Net is
     * the actual-net difference, price the amount difference, and the crate number the piece
     * difference. The crate price holds the Zhi difference only in Zhi mode and is 0 otherwise.
     */
    private static ItemNote buildInventoryDiffNote(GoodsInventoryStockItem stockItem,
                                                   int agentNo) {
        GoodsItem goodsItem = stockItem.goodsItem;
        int net = stockItem.getDiffActualNet();
        int number = stockItem.getDiffPieceNumber();
        int price = stockItem.isZhiMode() ? stockItem.getDiffZhiNumber() : 0;
        int amount = stockItem.getDiffAmount();
        int wastage = InventoryStatus.InventoryZero.getValue();
        // The result follows the sign of the actual-net difference. For example, +3 is ArrayMap profit,
        // -3 is ArrayMap loss, and 0 is no difference.
        if (net > 0) {
            wastage = InventoryStatus.InventoryProfit.getValue();
        } else if (net < 0) {
            wastage = InventoryStatus.InventoryLost.getValue();
        }

        CrateOption crate = new CrateOption();
        crate.name = IdUtils.generateTimeId();
        crate.number = number;
        crate.weight = 0;
        crate.price = price;

        List<CrateOption> tboxList = new ArrayList<>();
        tboxList.add(crate);

        ItemNote itemNote = new ItemNote();
        itemNote.name = goodsItem.getName();
        itemNote.net = net;
        itemNote.price = (double) amount;

        itemNote.gid = goodsItem.getMid();
        itemNote.type = goodsItem.getType();
        itemNote.hs_code = goodsItem.getHsCode();
        itemNote.specification = goodsItem.getSpecification();
        itemNote.unit = goodsItem.getUnit();

        itemNote.tboxNote = itemNote.calcOrderNo();
        itemNote.wastage = wastage;
        itemNote.note = stockItem.getKindInventoryName();
        // factor is the item's agent number index as an int, or null when the item has none.
        itemNote.factor = stockItem.getAgentNoIndex() != null ? stockItem.getAgentNoIndex().intValue() : null;
        itemNote.sort = System.currentTimeMillis();
        // introduceNum is the agentNo given by the caller, which buildInventoryStockParam also
        // uses as the order type.
        itemNote.introduceNum = agentNo;
        itemNote.tboxList = tboxList;
        return itemNote;
    }

    /**
     * Builds a stock-inventory order with one ItemNote per counted PoultryItem. The price is the
     * total of the items' limit values and the reward the total of the notes' p_discount values.
     * inventoryItemList is iterated without a null check, so it must be a list. sortedList is set
     * only when sorts is non-empty and is null otherwise.
     */
    public static DCreateOrderMchMixParam buildInventoryParam(Context context,
                                                              String accountId,
                                                              Long oid,
                                                              GoodsInventoryCheckoutPP param,
                                                              ConsumptionDetail stockMch,
                                                              List<PoultryItem> inventoryItemList,
                                                              List<GoodsSort> sorts) {
        String pid = PlatformPreference.INSTANCE.getUserId();
        Integer stockType = param.getInventoryMethod();
        Long stockTime = param.getInventoryTime();
        String note = param.note;
        // The inventory order type serves both as each note's introduceNum and as the order's
        // orderType.
        int inventoryType = CreateOrderMinusMchParam.OrderType.InventoryOrder.getValue();
        List<ItemNote> itemNotes = new ArrayList<>();
        for (PoultryItem inventoryItem : inventoryItemList) {
            ItemNote itemNote = buildInventoryItemNote(inventoryItem, inventoryType);
            itemNotes.add(itemNote);
        }
        // Limits are summed as int and then widened. For example, limits 30, absent and 20 give
        // 50.0.
        double total = inventoryItemList.stream().mapToInt(e -> e.getLimitOrZero()).sum();
        // The reward sums getPDiscountX over the notes built above, so it reflects the limit
        // remainders they stored.
        double reward = itemNotes.stream().mapToDouble(s -> s.getPDiscountX()).sum();
        DCreateOrderMchMixParam orderParam = new DCreateOrderMchMixParam();
        orderParam.price = total;
        orderParam.reward = reward;
        orderParam.note = note;
        orderParam.note1 = PlatformPreference.INSTANCE.getUserId();
        orderParam.note2 = SortOrderUtil.getOperatorLabel();
        orderParam.name = stockMch.getUsername();
        orderParam.branchId = stockMch.getBranchIdX();
        orderParam.uid = stockMch.getUid();
        orderParam.pid = stockMch.getPrizeId();
        orderParam.aid = accountId;
        orderParam.calcTimeAndSign(context);
        orderParam.mchId = oid;
        orderParam.content = DataSources.StockInventory.getValue();
        orderParam.cid = orderParam.calCid(pid);
        orderParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(pid);
        // paytype carries the page's inventory method rather than a stock type.
        orderParam.paytype = stockType;
        orderParam.orderType = inventoryType;
        // Inventory orders start with status Valid, unlike stock orders, which start unchecked.
        orderParam.orderStatus = CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue();
        // The tag is chosen from the warehouse card's level through InventoryTag.
        orderParam.tag = CreateOrderMinusMchParam.InventoryTag.getValueByCardLevel(stockMch.getCardLevel());
        orderParam.finishTime = stockTime;
        orderParam.itemNote = itemNotes;
        // An empty sort list is sent as null rather than as an empty list.
        orderParam.sortedList = sorts != null && !sorts.isEmpty() ? sorts : null;
        return orderParam;
    }

    /**
     * Builds a piece-based inventory order with one difference note per stock item. The price
     * totals each item's inventory amount, and the reward totals getPriceX over the notes, whose
     * price came from each item's amount difference. orderType is the agentNo, and tradeType comes
     * from the page's inventory type. stockItems must be a list, and sortedList is null when sorts
     * is empty.
     */
    public static DCreateOrderMchMixParam buildInventoryStockParam(Context context,
                                                                   String accountId,
                                                                   Long oid,
                                                                   int agentNo,
                                                                   GoodsInventoryCheckoutPP param,
                                                                   ConsumptionDetail stockMch,
                                                                   List<GoodsInventoryStockItem> stockItems,
                                                                   List<GoodsSort> sorts) {
        String pid = PlatformPreference.INSTANCE.getUserId();
        Integer stockType = param.getInventoryMethod();
        Integer tradeType = param.getInventoryType();
        Long stockTime = param.getInventoryTime();
        String note = param.note;
        List<ItemNote> itemNotes = new ArrayList<>();
        for (GoodsInventoryStockItem stockItem : stockItems) {
            ItemNote itemNote = buildInventoryDiffNote(stockItem, agentNo);
            itemNotes.add(itemNote);
        }
        // Amounts are summed as int before widening. For example, items with 40 and 60 give a
        // price of 100.0.
        double total = stockItems.stream().mapToInt(GoodsInventoryStockItem::getInventoryAmountX).sum();
        double reward = itemNotes.stream().mapToDouble(ItemNote::getPriceX).sum();
        DCreateOrderMchMixParam orderParam = new DCreateOrderMchMixParam();
        orderParam.price = total;
        orderParam.reward = reward;
        orderParam.note = note;
        orderParam.note1 = PlatformPreference.INSTANCE.getUserId();
        orderParam.note2 = SortOrderUtil.getOperatorLabel();
        orderParam.name = stockMch.getUsername();
        orderParam.branchId = stockMch.getBranchIdX();
        orderParam.uid = stockMch.getUid();
        orderParam.pid = stockMch.getPrizeId();
        orderParam.aid = accountId;
        orderParam.calcTimeAndSign(context);
        orderParam.mchId = oid;
        // Content marks the order as inventory by piece, unlike the stock-inventory content used
        // by buildInventoryParam.
        orderParam.content = DataSources.InventoryByPiece.getValue();
        orderParam.cid = orderParam.calCid(pid);
        orderParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(pid);
        orderParam.paytype = stockType;
        // agentNo sets the order type here instead of the fixed inventory order type used by
        // buildInventoryParam.
        orderParam.orderType = agentNo;
        orderParam.orderStatus = CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue();
        orderParam.tradeType = tradeType;
        orderParam.tag = CreateOrderMinusMchParam.InventoryTag.getValueByCardLevel(stockMch.getCardLevel());
        orderParam.finishTime = stockTime;
        orderParam.itemNote = itemNotes;
        // An empty sort list is sent as null, the same as in buildInventoryParam.
        orderParam.sortedList = sorts != null && !sorts.isEmpty() ? sorts : null;
        return orderParam;
    }


}
