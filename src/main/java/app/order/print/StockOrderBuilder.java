/*
 * Builds the request objects for stock-in and stock-out orders from the signed-in user, the
 * warehouse card and an optional counterpart-unit card, each as a DCreateOrderMchMixParam carrying
 * ItemNote lines and GoodsSort records. On the input-form path, buildLocalActions passes each
 * input row to buildGoodsSorts, which makes one or more signed sorts through createGoodsSort.
 * buildStockOrderParam then folds those sorts into one order, and buildLocalActions wraps that
 * order as a LocalAction. The sale, aquatic and poultry out-stock builders instead make ItemNotes
 * from picked-stock items and take their sorts from GoodsSortFactory. Out-stock quantities are
 * negative on the sorts but absolute on the order lines and totals.
 */
package app.order.print;

import android.content.Context;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.pp.GoodsStockCheckoutPP;
import com.evvilio.common.model.enums.StockAction;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.TraceList;
import com.evvilio.network.model.enums.OpType;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.model.enums.SortRecordType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.response.data.AccountLoginItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.poultry.model.HairyBirdGidOutStockInfo;
import com.evvilio.store.ui.model.GoodsStockInputItem;
import com.evvilio.store.ui.model.SaleOutStockStaItem;

import app.util.IdUtils;
import app.util.MathUtils;
import app.util.ParseUtil;
import app.util.UnitUtils;
import app.goods.GoodsSortFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static builders with no fields. Each builder creates fresh objects and reads the
 * current user from PlatformPreference, so the result depends on who is logged in when it runs.
 */
public class StockOrderBuilder {

    /**
     * 创建 SortRecordList
     */
    public static SortRecordList createSortRecord(String exp, int inType, int opModel, String contactUnit, String whNo, AccountLoginItem accountLoginItem) {
        // The operator id is read when the record is built, not passed in, so the record and its
        // opTime both reflect the current user and moment.
        String opId = PlatformPreference.INSTANCE.getUserId();
        SortRecordList record = new SortRecordList();
        record.opId = opId;
        // With no login item the operator name stays null; otherwise it is the login name and
        // employee id joined by a slash.
        record.opName = accountLoginItem != null ? accountLoginItem.name + "/" + accountLoginItem.employeeId : null;
        record.opModel = opModel;
        record.opTime = System.currentTimeMillis();
        record.exp = exp;
        record.inType = (long) inType;
        record.contactUnit = contactUnit;
        record.whNo = whNo;
        // Every record built here is an Add operation, and inType is widened to long to fit the
        // record field.
        record.opType = OpType.Add.getValue();
        return record;
    }

    /**
     * 构建出库单
     *
     * @param stockInfo   出库信息
     * @param staItemList 出库货品
     */
    public static DCreateOrderMchMixParam buildOutStockOrder(Context context, String aid, Long mchId, GoodsStockCheckoutPP stockInfo, List<SaleOutStockStaItem> staItemList) {
        // The uid feeds calCid and calcWxTransactionId below. warehouseCardInfo must be non-null
        // because its fields are read without checks; the counterpart unit may be null.
        String uid = PlatformPreference.INSTANCE.getUserId();
        ConsumptionDetail warehouseCardInfo = stockInfo.warehouseCardInfo;
        ConsumptionDetail correspondenceUnitCardInfo = stockInfo.correspondenceUnitCardInfo;
        Integer stockType = stockInfo.stockType;
        Long stockDate = stockInfo.stockTime;
        String note = stockInfo.note;
        int orderType = CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue();
        List<ItemNote> itemNoteList = new ArrayList<ItemNote>();
        List<GoodsSort> sortedList = new ArrayList<>();
        // Each sale item gives one ItemNote and one reversing sort, so the two lists stay equal in
        // length and order. A null item list yields an order with no lines.
        if (staItemList != null) {
            for (SaleOutStockStaItem staItem : staItemList) {
                itemNoteList.add(buildStoreItemNote(staItem, stockType, orderType));
                sortedList.add(GoodsSortFactory.createReverseInStock(stockInfo, staItem));
            }
        }
        // The order total is the sum of line prices, which buildStoreItemNote takes from each
        // item's remaining count. For example, items with 120 and 80 give 200.0, and no items give
        // 0.0.
        double price = itemNoteList.stream().mapToDouble(ItemNote::getPriceX).sum();
        DCreateOrderMchMixParam orderParam = new DCreateOrderMchMixParam();
        orderParam.price = price;
        orderParam.note = note;
        orderParam.note1 = PlatformPreference.INSTANCE.getUserId();
        orderParam.note2 = SortOrderUtil.getOperatorLabel();
        // The counterpart unit's prize id goes both here and into customerInfo.address1. Every
        // unit-derived field falls back to null when there is no unit.
        orderParam.note3 = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getPrizeId() : null;
        // The order's name, branch, uid and pid all come from the warehouse card, not from the
        // counterpart unit.
        orderParam.name = warehouseCardInfo.getUsername();
        orderParam.branchId = warehouseCardInfo.getBranchIdX();
        orderParam.uid = warehouseCardInfo.getUid();
        orderParam.pid = warehouseCardInfo.getPrizeId();
        orderParam.aid = aid;
        orderParam.calcTimeAndSign(context);
        orderParam.mchId = mchId;
        orderParam.content = DataSources.OutStockOrder.getValue();
        orderParam.cid = orderParam.calCid(uid);
        orderParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(uid);
        orderParam.paytype = stockType;
        orderParam.orderType = orderType;
        orderParam.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        // The out-stock tag is chosen from the warehouse card's level, so warehouses with
        // different levels produce different tags.
        orderParam.tag = CreateOrderMinusMchParam.OutStockTag.getValueByCardLevel(warehouseCardInfo.getCardLevel());
        orderParam.address = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getUsername() : null;
        orderParam.customerInfo = new CustomerInfo();
        orderParam.customerInfo.uid = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getUid() : null;
        orderParam.customerInfo.nickname = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getUsername() : null;
        orderParam.customerInfo.address1 = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getPrizeId() : null;

        orderParam.finishTime = stockDate;
        orderParam.itemNote = itemNoteList;
        // An empty sort list is sent as null rather than as an empty list;
        // buildPoultryOutStockOrder instead always sends its list.
        orderParam.sortedList = !sortedList.isEmpty() ? sortedList : null;
        return orderParam;
    }

    /**
     * 创建 GoodsSort
     *
     * @param inType      入库或出库方式
     * @param stockAction 入库、出库
     * @param tboxList    笼箱数据
     */
    public static GoodsSort createGoodsSort(
            ConsumptionDetail warehouseCardInfo,
            ConsumptionDetail correspondenceUnitCardInfo,
            GoodsItem goodsItem,
            int inType,
            StockAction stockAction,
            Long stockTime,
            Integer orderNet,
            Integer actualNet,
            List<SortCrateOption> tboxList
    ) {
        // This one timestamp becomes the trace's warehouse-entry time. The caller's stockTime
        // becomes orderTime, so the two values can differ.
        long currentTime = DateUtils.getCurrentTime();
        AccountLoginItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        String whNo = warehouseCardInfo.getPrizeId();
        List<GoodsSort.CoTypeField> coTypeFieldList = new ArrayList<>();
        // Only entire-zhi goods get the IsEntireZhi flag. getData folds the collected flags into
        // one coType value, and it receives an empty list when no flag applies.
        if (goodsItem.isEntireZhi()) {
            coTypeFieldList.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = goodsItem.getName();
        goodsSort.setOrderNet(orderNet);
        goodsSort.setActualNet(actualNet);
        // Unit price, print count and num start at zero. buildGoodsSorts later sets uprice
        // (in-stock only) and amount on the returned sort.
        goodsSort.setUprice(0);
        goodsSort.printNum = 0;
        goodsSort.unit = goodsItem.getUnit();
        goodsSort.specification = goodsItem.specification;
        goodsSort.hsCode = goodsItem.hsCode;
        goodsSort.gid = goodsItem.mid;
        goodsSort.setNum(0);
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypeFieldList));
        goodsSort.tboxList = tboxList;
        goodsSort.status = GoodsSort.SortStatus.InStock.getValue();
        goodsSort.sStatus = GoodsSort.DeliveryStatus.UnShipped.getValue();
        goodsSort.copyStatus = false;
        goodsSort.whNo = whNo;
        goodsSort.contactUnit = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getPrizeId() : null;
        // The same inType value goes to inType for in-stock and to outType for out-stock. Any
        // other action leaves both fields unset, and the content field below stays unset too.
        if (stockAction == StockAction.InStock) {
            goodsSort.inType = (long) inType;
        } else if (stockAction == StockAction.OutStock) {
            goodsSort.outType = (long) inType;
        }
        goodsSort.traceList = new TraceList();
        goodsSort.traceList.inTimeWh = currentTime;
        goodsSort.traceList.origincountry = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getUsername() : null;
        goodsSort.recordList = new ArrayList<SortRecordList>();
        // Each new sort carries exactly one history record, of the InStock record type. getExp()
        // is read here, before buildGoodsSorts writes exp, so the record gets the value the sort
        // has when it is created.
        goodsSort.recordList.add(
                createSortRecord(goodsSort.getExp(), inType, SortRecordType.InStock.getValue(), goodsSort.contactUnit, whNo, accountLoginItem)
        );
        goodsSort.sortedStatus = true;
        if (stockAction == StockAction.InStock) {
            goodsSort.content = DataSources.InStockOrder.getValue();
        } else if (stockAction == StockAction.OutStock) {
            // 出库方式的描述
            goodsSort.content = OutStockType.getDescribe(inType);
        }
        // note1 and pidName both hold the warehouse name, and note2 holds the raw card level;
        // note3 is cleared explicitly.
        goodsSort.note1 = warehouseCardInfo.getUsername();
        goodsSort.note2 = warehouseCardInfo.cardLevel;
        goodsSort.pid = warehouseCardInfo.getPrizeId();
        goodsSort.pidName = warehouseCardInfo.getUsername();
        goodsSort.branchId = warehouseCardInfo.getBranchIdX();
        goodsSort.note3 = null;
        // calcOrderNo runs after name, gid, the warehouse fields and the in/out type are set;
        // orderTime and opType are assigned only after it.
        goodsSort.orderNo = goodsSort.calcOrderNo();
        goodsSort.orderTime = stockTime;
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;
        return goodsSort;
    }

    /**
     * 根据录入数据构建 GoodsSort 列表，出库时数量与金额取负数
     */
    public static List<GoodsSort> buildGoodsSorts(
            ActivityBrief activityBrief,
            ConsumptionDetail warehouseCardInfo,
            ConsumptionDetail correspondenceUnitCardInfo,
            GoodsStockInputItem.InputData inputData,
            int inType,
            StockAction stockAction,
            Long stockTime) {
        // Returns a new list that may be empty. The per-piece branches add nothing when the piece
        // count is 0. An entire-zhi row in none of its three modes adds nothing, and neither does
        // a plain row that is neither weighed nor in weight mode.
        List<GoodsSort> goodsSortList = new ArrayList<>();
        GoodsItem goodsItem = inputData.goods;
        String exp = inputData.label;
        // The entered base count is converted from the form's display unit to the goods' own unit
        // and truncated to int, or left null when none was entered. It is used only as the uprice
        // of in-stock sorts.
        Integer uprice = inputData.baseCount != null ? (int) UnitUtils.convertUnit(inputData.getDisplayUnit(), goodsItem.getUnit(), inputData.baseCount) : null;
        // 货品计算重量
        Integer orderNet = null;
        // 货品实际重量
        Integer actualNet = null;
        // 货品笼箱数据
        List<SortCrateOption> tboxList = null;
        // Delivery and aquatic distribution modes skip the goods-type checks and always produce
        // exactly one sort per row.
        if (activityBrief.isDeliveryMode() || activityBrief.isAquaticProductDistributionMode()) {
            orderNet = inputData.getCalculatedAmount();
            // Out-stock negates quantities while orderNet itself stays positive. For example, a
            // calculated amount of 500 gives orderNet 500 and actualNet -500.
            actualNet = stockAction == StockAction.OutStock ? -orderNet : orderNet;
            int orderNum = stockAction == StockAction.OutStock ? -inputData.getJianCount() : inputData.getJianCount();
            // The amount comes from a different getter in each direction: the negated base count
            // for out-stock and the in-count for in-stock. For example, a base count of 300 gives
            // amount -300 on an out-stock sort.
            int orderAmount = stockAction == StockAction.OutStock ? -inputData.getBaseCount() : inputData.getInCount();
            SortCrateOption tBoxModel = new SortCrateOption();
            // Each crate entry gets a generated time-based name. Here num is already signed
            // through orderNum, and weight and price are zero.
            tBoxModel.name = IdUtils.generateTimeId();
            tBoxModel.num = orderNum;
            tBoxModel.weight = 0;
            tBoxModel.price = 0;
            tboxList = new ArrayList<>();
            tboxList.add(tBoxModel);
            GoodsSort goodsSort = createGoodsSort(
                    warehouseCardInfo,
                    correspondenceUnitCardInfo,
                    goodsItem,
                    inType,
                    stockAction,
                    stockTime,
                    orderNet,
                    actualNet,
                    tboxList);
            // exp and uprice are written only on in-stock sorts; out-stock sorts keep the values
            // createGoodsSort set, including uprice 0.
            if (stockAction == StockAction.InStock) {
                goodsSort.exp = exp;
                goodsSort.setUprice(uprice);
            }
            // The amount is set after createGoodsSort returns, because that method sets no amount
            // itself.
            goodsSort.setAmount(orderAmount);
            goodsSortList.add(goodsSort);
        } else {
            // Entire-zhi goods are split by input mode, and the flags are checked in order, so
            // zhiMode or zhiJianMode wins over weightMode if both are set.
            if (goodsItem.isEntireZhi()) {
                // Zhi and zhi-jian input give one sort; weight input gives one sort per piece.
                if (inputData.zhiMode || inputData.zhiJianMode) {
                    // 出库 price 给负数
                    int cratePrice = stockAction == StockAction.OutStock ? -inputData.getZhiCount() : inputData.getZhiCount();
                    orderNet = inputData.getCalculatedAmount();
                    actualNet = stockAction == StockAction.OutStock ? -orderNet : orderNet;
                    // Unlike in the delivery branch, orderNum stays unsigned here and is negated
                    // only when copied into the crate entry below.
                    int orderNum = inputData.getJianCount();
                    int orderAmount = stockAction == StockAction.OutStock ? -inputData.getBaseCount() : inputData.getInCount();
                    SortCrateOption tBoxModel = new SortCrateOption();
                    tBoxModel.name = IdUtils.generateTimeId();
                    // 出库 num 给负数
                    tBoxModel.num = stockAction == StockAction.OutStock ? -orderNum : orderNum;
                    tBoxModel.weight = 0;
                    // The crate price carries the signed zhi count, so an out-stock crate has both
                    // a negative num and a negative price. For example, 4 zhi in 2 pieces going
                    // out give num -2 and price -4.
                    tBoxModel.price = cratePrice;
                    tboxList = new ArrayList<>();
                    tboxList.add(tBoxModel);
                    GoodsSort goodsSort = createGoodsSort(
                            warehouseCardInfo,
                            correspondenceUnitCardInfo,
                            goodsItem,
                            inType,
                            stockAction,
                            stockTime,
                            orderNet,
                            actualNet,
                            tboxList);
                    if (stockAction == StockAction.InStock) {
                        goodsSort.exp = exp;
                        goodsSort.setUprice(uprice);
                    }
                    goodsSort.setAmount(orderAmount);
                    goodsSortList.add(goodsSort);

                } else if (inputData.weightMode) {
                    // 每件单独生成一条，金额平均分摊
                    int orderNum = inputData.getJianCount();
                    // amountx is the row's signed total: the negated base count for out-stock or
                    // the in-count for in-stock.
                    int amountx = stockAction == StockAction.OutStock ? -inputData.getBaseCount() : inputData.getInCount();
                    // The per-piece amount is the total divided by the piece count, then cast to
                    // int, which drops any fraction. For example, if 1000 over 3 pieces gives
                    // 333.33, each sort gets 333, or 999 in all. A piece count of 0 gives 0 and
                    // also skips the loop.
                    int price = orderNum != 0 ? (int) MathUtils.divide2((double) amountx, (double) orderNum) : 0;
                    // A negative piece count also skips the loop, so such a row adds no sorts.
                    for (int i = 0; i < orderNum; i++) {
                        // Every piece gets the row's getAmountValue as its net, signed the same
                        // way. That signed value also becomes the crate price below.
                        Integer orderAmount = stockAction == StockAction.OutStock ? -inputData.getAmountValue() : inputData.getAmountValue();
                        orderNet = inputData.getAmountValue();
                        actualNet = stockAction == StockAction.OutStock ? -orderNet : orderNet;
                        tboxList = new ArrayList<>();
                        SortCrateOption tBoxModel = new SortCrateOption();
                        tBoxModel.name = IdUtils.generateTimeId();
                        // Each per-piece crate holds exactly one piece, or -1 for out-stock.
                        tBoxModel.num = stockAction == StockAction.OutStock ? -1 : 1;
                        tBoxModel.weight = 0;
                        tBoxModel.price = orderAmount;
                        tboxList.add(tBoxModel);
                        GoodsSort goodsSort = createGoodsSort(
                                warehouseCardInfo,
                                correspondenceUnitCardInfo,
                                goodsItem,
                                inType,
                                stockAction,
                                stockTime,
                                orderNet,
                                actualNet,
                                tboxList);
                        if (stockAction == StockAction.InStock) {
                            goodsSort.exp = exp;
                            goodsSort.setUprice(uprice);
                        }
                        // The sort's amount is the shared per-piece share computed above, not the
                        // amount value placed in the crate.
                        goodsSort.setAmount(price);
                        goodsSortList.add(goodsSort);
                    }
                }
            } else if (goodsItem.isWeighingGoods()) {
                // Weighing goods follow the same single-sort shape as delivery mode, except that
                // the crate num is signed here rather than through orderNum.
                orderNet = inputData.getCalculatedAmount();
                actualNet = stockAction == StockAction.OutStock ? -orderNet : orderNet;
                int orderNum = inputData.getJianCount();
                int orderAmount = stockAction == StockAction.OutStock ? -inputData.getBaseCount() : inputData.getInCount();
                SortCrateOption tBoxModel = new SortCrateOption();
                tBoxModel.name = IdUtils.generateTimeId();
                tBoxModel.num = stockAction == StockAction.OutStock ? -orderNum : orderNum;
                tBoxModel.weight = 0;
                tBoxModel.price = 0;
                tboxList = new ArrayList<>();
                tboxList.add(tBoxModel);
                GoodsSort goodsSort = createGoodsSort(
                        warehouseCardInfo,
                        correspondenceUnitCardInfo,
                        goodsItem,
                        inType,
                        stockAction,
                        stockTime,
                        orderNet,
                        actualNet,
                        tboxList);
                if (stockAction == StockAction.InStock) {
                    goodsSort.exp = exp;
                    goodsSort.setUprice(uprice);
                }
                goodsSort.setAmount(orderAmount);
                goodsSortList.add(goodsSort);
            } else {
                // Same single-sort shape as weighing goods. It applies when the row is weighed.
                if (inputData.weighedMode) {
                    orderNet = inputData.getCalculatedAmount();
                    actualNet = stockAction == StockAction.OutStock ? -orderNet : orderNet;
                    int orderNum = inputData.getJianCount();
                    int orderAmount = stockAction == StockAction.OutStock ? -inputData.getBaseCount() : inputData.getInCount();
                    SortCrateOption tBoxModel = new SortCrateOption();
                    tBoxModel.name = IdUtils.generateTimeId();
                    tBoxModel.num = stockAction == StockAction.OutStock ? -orderNum : orderNum;
                    tBoxModel.weight = 0;
                    tBoxModel.price = 0;
                    tboxList = new ArrayList<>();
                    tboxList.add(tBoxModel);
                    GoodsSort goodsSort = createGoodsSort(
                            warehouseCardInfo,
                            correspondenceUnitCardInfo,
                            goodsItem,
                            inType,
                            stockAction,
                            stockTime,
                            orderNet,
                            actualNet,
                            tboxList);
                    if (stockAction == StockAction.InStock) {
                        goodsSort.exp = exp;
                        goodsSort.setUprice(uprice);
                    }
                    goodsSort.setAmount(orderAmount);
                    goodsSortList.add(goodsSort);
                } else if (inputData.weightMode) {
                    // 按件
                    int orderNum = inputData.getJianCount();
                    // This is the same per-piece split as the entire-zhi weight mode, with the
                    // same truncation and the same handling of a zero piece count.
                    int amountx = stockAction == StockAction.OutStock ? -inputData.getBaseCount() : inputData.getInCount();
                    int price = orderNum != 0 ? (int) MathUtils.divide2((double) amountx, (double) orderNum) : 0;
                    for (int i = 0; i < orderNum; i++) {
                        orderNet = inputData.getAmountValue();
                        actualNet = stockAction == StockAction.OutStock ? -orderNet : orderNet;
                        tboxList = new ArrayList<>();
                        SortCrateOption tBoxModel = new SortCrateOption();
                        tBoxModel.name = IdUtils.generateTimeId();
                        tBoxModel.num = stockAction == StockAction.OutStock ? -1 : 1;
                        tBoxModel.weight = 0;
                        // Unlike in the entire-zhi per-piece branch, these crates carry price 0,
                        // so the piece's value lives only in the sort's amount.
                        tBoxModel.price = 0;
                        tboxList.add(tBoxModel);
                        GoodsSort goodsSort = createGoodsSort(
                                warehouseCardInfo,
                                correspondenceUnitCardInfo,
                                goodsItem,
                                inType,
                                stockAction,
                                stockTime,
                                orderNet,
                                actualNet,
                                tboxList);
                        if (stockAction == StockAction.InStock) {
                            goodsSort.exp = exp;
                            goodsSort.setUprice(uprice);
                        }
                        // Every piece gets the same share. For example, 1000 over 4 pieces gives
                        // each sort an amount of 250, or -250 for out-stock.
                        goodsSort.setAmount(price);
                        goodsSortList.add(goodsSort);
                    }
                }
            }
        }
        // buildLocalActions concatenates these lists in row order, so sorts follow the input rows
        // and, within a row, the pieces.
        return goodsSortList;
    }




    /**
     * 出库构建 ItemNote
     */
    public static ItemNote buildStoreItemNote(
            SaleOutStockStaItem staItem,
            Integer paytype,
            int orderType
    ) {
        // Maps a sale stock item onto a line: stock amount becomes net, remaining count becomes
        // the line price, stock jian becomes the crate number and stock zhi becomes the crate
        // price.
        GoodsItem goodsItem = staItem.goodsItem;
        int uprice = staItem.getStockZhi();
        int net = staItem.getStockAmount();
        int price = staItem.getStockJian();
        int amount = staItem.getRemainCount();
        List<CrateOption> tboxList = new ArrayList<>();
        CrateOption crateOption = new CrateOption();
        crateOption.name = IdUtils.generateTimeId();
        crateOption.number = price;
        crateOption.weight = 0;
        crateOption.price = uprice;
        tboxList.add(crateOption);
        ItemNote itemNote = new ItemNote();
        itemNote.name = goodsItem.getName();
        itemNote.net = net;
        // The line price is the remaining count widened to double, and buildOutStockOrder sums
        // these prices for the order total. The line amount stays 0.
        itemNote.price = (double) amount;
        itemNote.amount = 0;
        itemNote.gid = goodsItem.getMid();
        itemNote.type = goodsItem.getType();
        itemNote.hs_code = goodsItem.getHsCode();
        itemNote.specification = goodsItem.getSpecification();
        itemNote.unit = goodsItem.getUnit();
        itemNote.packageNo = null;
        itemNote.note = null;
        // tboxNote is computed by calcOrderNo after the name, net, price and goods fields are
        // filled.
        itemNote.tboxNote = itemNote.calcOrderNo();
        // The order's stock type is carried in wastage and the order type in introduceNum, so each
        // line repeats the order-level codes.
        itemNote.wastage = paytype;
        itemNote.p_discount = 0D;
        itemNote.m_discount = 0D;
        // sort holds the wall-clock millisecond time at which the note is built, so notes built in
        // the same loop may share a value.
        itemNote.sort = System.currentTimeMillis();
        itemNote.introduceNum = orderType;
        itemNote.tboxList = tboxList;
        return itemNote;
    }

    /**
     * Aquatic counterpart of buildStoreItemNote, reading the goods, the weighted flag and the
     * counts from the aquatic sale item.
     */
    public static ItemNote buildAquaticItemNote(
            com.evvilio.aquaticproductdistribution.ui.model.SaleOutStockStaItem staItem,
            Integer paytype,
            int orderType
    ) {
        GoodsItem goodsItem = staItem.goods;
        // The crate price is the zhi count only for weighted items and 0 otherwise; the crate
        // number is always 0 here.
        int uprice = staItem.weighted ? staItem.getZhiCount() : 0;
        int net = staItem.getDeliverCount();
        // The sum count becomes the line price and the deliver count becomes the net. For example,
        // an item with a sum count of 250 adds 250.0 to the order total.
        int price = staItem.getSumCount();
        List<CrateOption> tboxList = new ArrayList<>();
        CrateOption crateOption = new CrateOption();
        crateOption.name = IdUtils.generateTimeId();
        crateOption.number = 0;
        crateOption.weight = 0;
        crateOption.price = uprice;
        tboxList.add(crateOption);
        ItemNote itemNote = new ItemNote();
        itemNote.name = goodsItem.getName();
        itemNote.net = net;
        itemNote.price = (double) price;
        itemNote.amount = 0;
        itemNote.gid = goodsItem.getMid();
        itemNote.type = goodsItem.getType();
        itemNote.hs_code = goodsItem.getHsCode();
        itemNote.specification = goodsItem.getSpecification();
        itemNote.unit = goodsItem.getUnit();
        itemNote.packageNo = null;
        itemNote.note = null;
        itemNote.tboxNote = itemNote.calcOrderNo();
        itemNote.wastage = paytype;
        itemNote.m_discount = 0D;
        itemNote.p_discount = 0D;
        itemNote.sort = System.currentTimeMillis();
        itemNote.introduceNum = orderType;
        itemNote.tboxList = tboxList;
        return itemNote;
    }
    /**
     * 家禽 出库构建 ItemNote
     */
    public static ItemNote buildPoultryItemNote(
            HairyBirdGidOutStockInfo wxOutStockInfo,
            Integer paytype,
            int orderType
    ) {
        GoodsItem goodsItem = wxOutStockInfo.goodsItem;
        // The picked count is stored twice, as the line count and as the single crate's price,
        // while the crate number is fixed at 1.
        int count = wxOutStockInfo.getPickedCount();
        int net = wxOutStockInfo.getAllocatedNet();
        int price = wxOutStockInfo.getAllocatedAmount();
        int uprice = 0;

        List<CrateOption> tboxList = new ArrayList<>();
        CrateOption crateOption = new CrateOption();
        crateOption.name = IdUtils.generateTimeId();
        crateOption.number = 1;
        crateOption.weight = 0;
        crateOption.price = count;
        tboxList.add(crateOption);
        ItemNote itemNote = new ItemNote();
        itemNote.name = goodsItem.getName();
        itemNote.count = count;
        itemNote.net = net;
        itemNote.price = (double) price;
        // Unit price is always 0 on poultry lines; net and price come from the amounts allocated
        // to this goods id.
        itemNote.uprice = (double) uprice;
        itemNote.amount = 0;
        itemNote.gid = goodsItem.getMid();
        itemNote.type = goodsItem.getType();
        itemNote.hs_code = goodsItem.getHsCode();
        itemNote.specification = goodsItem.getSpecification();
        itemNote.unit = goodsItem.getUnit();
        itemNote.packageNo = null;
        itemNote.note = null;
        itemNote.tboxNote = itemNote.calcOrderNo();
        itemNote.wastage = paytype;
        itemNote.p_discount = 0D;
        itemNote.m_discount = 0D;
        itemNote.sort = System.currentTimeMillis();
        itemNote.introduceNum = orderType;
        itemNote.tboxList = tboxList;
        return itemNote;
    }

    /**
     * Folds already-signed GoodsSort records into one order. For out-stock, totals and line
     * quantities are made non-negative, while the attached sort clones keep their signs. A null
     * stockDate falls back to the current time, and a null sort list gives price 0 with empty line
     * and sort lists.
     */
    public static DCreateOrderMchMixParam buildStockOrderParam(
            Context context,
            String aid,
            Long mch_id,
            Integer paytype,
            StockAction stockAction,
            Long stockDate,
            ConsumptionDetail warehouseCardInfo,
            ConsumptionDetail correspondenceUnitCardInfo,
            List<GoodsSort> goodsSortList
    ) {
        String uid = PlatformPreference.INSTANCE.getUserId();
        long currentMillseconds = DateUtils.getCurrentTime();
        // buildLocalActions passes null here, so its orders always finish at the moment they are
        // built.
        long finishTime = stockDate != null ? stockDate : currentMillseconds;
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.note1 = PlatformPreference.INSTANCE.getUserId();
        // 设置员工的名称
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        // The operator label depends on the clerk type: "shopkeeper" gets the fixed code "1001",
        // "clerk" gets the login name and employee id, and any other type leaves note2 unset.
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = accountLoginItem.name + "/" + accountLoginItem.employeeId;
        }
        param.name = warehouseCardInfo.getUsername();
        param.branchId = warehouseCardInfo.getBranchIdX();
        param.uid = warehouseCardInfo.getUid();
        param.pid = warehouseCardInfo.getPrizeId();
        param.aid = aid;
        param.calcTimeAndSign(context);
        param.mchId = mch_id;
        // MANUL is only a starting value: both stock actions overwrite content below, so it
        // remains only when stockAction is neither of them.
        param.content = DataSources.MANUL.getValue();
        param.cid = param.calCid(uid);


        param.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(uid);

        param.paytype = paytype;
        // Order type and price also depend on the action; with any other action, orderType and
        // price keep their defaults.
        if (stockAction == StockAction.InStock) {
            param.content = DataSources.InStockOrder.getValue();
            param.orderType = CreateOrderMinusMchParam.OrderType.InStockOrder.getValue();
            // The in-stock total is the plain sum of sort amounts. For example, 300 and 200 give
            // 500.0.
            param.price = (double) (goodsSortList != null ? goodsSortList.stream().mapToInt(GoodsSort::getAmountX).sum() : 0);
        } else if (stockAction == StockAction.OutStock) {
            param.content = DataSources.OutStockOrder.getValue();
            param.orderType = CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue();
            // Out-stock sorts hold negative amounts, so each is made absolute before summing. For
            // example, -300 and -200 give 500.0 rather than -500.0.
            param.price = (double) (goodsSortList != null ? goodsSortList.stream().mapToInt(it -> Math.abs(it.getAmountX())).sum() : 0);
        }
        param.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        param.address = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getUsername() : null;
        param.customerInfo = new CustomerInfo();
        param.customerInfo.uid = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getUid() : null;
        param.customerInfo.nickname = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getUsername() : null;
        // 客户地址存单位的pid
        param.customerInfo.address1 = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getPrizeId() : null;
        param.finishTime = finishTime;
        // Both delivery times are set to the build time, regardless of stockDate.
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time1 = currentMillseconds;
        param.deliveryTime.time2 = currentMillseconds;
        // Both lists are always created, so this order never has null lines or sorts, even for
        // null input.
        param.itemNote = new ArrayList<>();
        param.sortedList = new ArrayList<>();
        if (goodsSortList != null) {
            for (GoodsSort goodsSort : goodsSortList) {
                ItemNote itemNote = new ItemNote();
                itemNote.name = goodsSort.getName();
                // Line net and price are made absolute for out-stock, while in-stock copies them
                // unchanged.
                if (stockAction == StockAction.OutStock) {
                    itemNote.net = Math.abs(goodsSort.getActualNetX());
                    itemNote.price = (double) Math.abs(goodsSort.getAmountX());
                } else {
                    itemNote.net = goodsSort.getActualNetX();
                    itemNote.price = (double) goodsSort.getAmountX();
                }
                itemNote.tboxNote = goodsSort.getOrderNo();
                itemNote.hs_code = goodsSort.hsCode;
                itemNote.specification = goodsSort.specification;
                itemNote.unit = goodsSort.unit;
                // The line type is chosen from the unit alone: Weighing when isNumberUnit accepts
                // the unit, otherwise Count.
                itemNote.type = GoodsItem.NumberUnit.isNumberUnit(itemNote.unit) ? GoodsItem.MeasurementType.Weighing.getValue() : GoodsItem.MeasurementType.Count.getValue();
                itemNote.gid = goodsSort.getGid();
                // Out-stock copies each crate through the CrateOption copy constructor, then makes
                // its price and number absolute. For example, num -2 and price -4 become 2 and 4,
                // and a null crate list gives an empty list.
                if (stockAction == StockAction.OutStock) {
                    // 出库时笼箱的金额和数量取绝对值
                    itemNote.tboxList = new ArrayList<>();
                    List<SortCrateOption> mxCrate = goodsSort.getTboxList();
                    if (mxCrate != null) {
                        for (SortCrateOption sortCrateOption : mxCrate) {
                            CrateOption crateOption = new CrateOption(sortCrateOption);
                            crateOption.setPrice(Math.abs(crateOption.getPrice()));
                            crateOption.setNumber(Math.abs(crateOption.getNumberX()));
                            itemNote.tboxList.add(crateOption);
                        }
                    }
                } else {
                    // In-stock crates are converted together by getCrateOptionList, keeping their
                    // signs.
                    itemNote.tboxList = CrateOption.getCrateOptionList(goodsSort.getTboxList());
                }
                itemNote.introduce = goodsSort.exp;
                // introduceNum carries the sort's mid narrowed to int, or null when mid is null.
                // introduce carries exp, which buildGoodsSorts sets only on in-stock sorts.
                itemNote.introduceNum = goodsSort.mid != null ? goodsSort.mid.intValue() : null;
                itemNote.note = goodsSort.note3;
                itemNote.sort = System.currentTimeMillis();
                // factor is the sort's pid parsed as an int, or null when parseIntOrNull returns
                // null.
                itemNote.factor = ParseUtil.parseIntOrNull(goodsSort.pid);
                param.itemNote.add(itemNote);
                // The order gets clone() of each sort rather than the caller's object, and unlike
                // the item notes, no absolute values are applied to it.
                GoodsSort cloneGoodsSort = goodsSort.clone();
                param.sortedList.add(cloneGoodsSort);
            }
        }
        return param;
    }

    /**
     * 构建入库、出库单的 LocalAction 列表
     */
    public static List<LocalAction> buildLocalActions(
            Context context,
            ActivityBrief activityBrief,
            Long mchId,
            String fromPageName,
            Integer paytype,
            StockAction stockAction,
            ConsumptionDetail warehouseCardInfo,
            ConsumptionDetail correspondenceUnitCardInfo,
            List<GoodsStockInputItem.InputData> inputDataList) {
        // paytype is also passed to buildGoodsSorts as each sort's in/out type, so one code serves
        // as both the order's paytype and the sorts' type.
        String aid = activityBrief.getAid();
        List<GoodsSort> goodsSortList = new ArrayList<>();
        if (inputDataList != null) {
            for (GoodsStockInputItem.InputData inputData : inputDataList) {
                // Each row's itemKey becomes that row's stock time, so stockTime differs per row.
                // A row may add zero, one or many sorts.
                List<GoodsSort> newGoodsSortList = buildGoodsSorts(activityBrief, warehouseCardInfo, correspondenceUnitCardInfo, inputData, paytype, stockAction, Long.valueOf(inputData.itemKey));
                if (newGoodsSortList != null) {
                    goodsSortList.addAll(newGoodsSortList);
                }
            }
        }
        // stockDate is passed as null, so the order's finishTime is the build time.
        Object rpcParam = buildStockOrderParam(context, aid, mchId, paytype, stockAction, null, warehouseCardInfo, correspondenceUnitCardInfo, goodsSortList);
        String uid = PlatformPreference.INSTANCE.getUserId();
        List<LocalAction> localActionList = new ArrayList<>();


        // buildStockOrderParam always returns a new DCreateOrderMchMixParam, so this check passes
        // and the list ends up holding exactly one action.
        if (rpcParam instanceof DCreateOrderMchMixParam) {
            DCreateOrderMchMixParam orderParam = (DCreateOrderMchMixParam) rpcParam;
            DCreateOrderMchMixCIParam ciParam = new DCreateOrderMchMixCIParam(orderParam);
            LocalAction action = new LocalAction();
            action.interfaceType = ContinuousInterface.InterfaceType.DCreateOrder.getName();
            // The order is wrapped in its CI param and stored as a JSON string under the
            // DCreateOrder interface type, together with the source page name and the user id.
            action.paramJsonData = JsonUtil.parseObject2Str(ciParam);
            action.fromPageName = fromPageName;
            action.uid = uid;
            action.time = DateUtils.getCurrentNanoTime();
            // time comes from DateUtils' nanosecond clock, and serial is 0 because this list holds
            // a single action.
            action.serial = 0;
            localActionList.add(action);
        }
        return localActionList;
    }

    /**
     * 构建 家禽 出库单
     *
     * @param activity 上下文
     * @param aid      活动id
     * @param mchId    商户id
     */
    public static DCreateOrderMchMixParam buildPoultryOutStockOrder(
            BaseActivity activity,
            String aid,
            Long mchId,
            int orderType,
            GoodsStockCheckoutPP outStockInfo,
            List<HairyBirdGidOutStockInfo> wxOutStockInfos) {
        // Works like buildOutStockOrder, except that orderType comes from the caller, each picked
        // info gives one poultry sort and one line, and the sort list is sent even when empty.
        String uid = PlatformPreference.INSTANCE.getUserId();
        ConsumptionDetail warehouseCardInfo = outStockInfo.warehouseCardInfo;
        ConsumptionDetail correspondenceUnitCardInfo = outStockInfo.correspondenceUnitCardInfo;
        Integer stockType = outStockInfo.stockType;
        Long stockDate = outStockInfo.stockTime;
        String note = outStockInfo.note;
        String content = DataSources.OutStockOrder.getValue();
        List<GoodsSort> goodsSortList = new ArrayList<>();
        List<ItemNote> itemNoteList = new ArrayList<>();
        if (wxOutStockInfos != null) {
            wxOutStockInfos.forEach(info -> {
                // Every poultry sort is tagged with the BatchSalesOutStock source, while the
                // order's own content is OutStockOrder.
                goodsSortList.add(GoodsSortFactory.createPoultryOutStockSort(
                        warehouseCardInfo,
                        correspondenceUnitCardInfo,
                        info,
                        DataSources.BatchSalesOutStock.getValue()));
                itemNoteList.add(buildPoultryItemNote(info, stockType, orderType));
            });
        }
        // The total is the sum of allocated amounts across lines. For example, allocations of 1200
        // and 800 give 2000.0.
        double price = itemNoteList.stream().mapToDouble(ItemNote::getPriceX).sum();
        DCreateOrderMchMixParam orderParam = new DCreateOrderMchMixParam();
        orderParam.price = price;
        orderParam.note = note;
        orderParam.note1 = PlatformPreference.INSTANCE.getUserId();
        orderParam.note2 = SortOrderUtil.getOperatorLabel();
        orderParam.note3 = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getPrizeId() : null;
        orderParam.name = warehouseCardInfo.getUsername();
        orderParam.branchId = warehouseCardInfo.getBranchIdX();
        orderParam.uid = warehouseCardInfo.getUid();
        orderParam.pid = warehouseCardInfo.getPrizeId();
        orderParam.aid = aid;
        orderParam.calcTimeAndSign(activity);
        orderParam.mchId = mchId;
        orderParam.content = content;
        orderParam.cid = orderParam.calCid(uid);
        orderParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(uid);
        // The profit-sharing id comes from a second calcWxTransactionId call for the same uid, not
        // from copying the transaction id.
        orderParam.wxProfitsharingId = CreateOrderMinusMchParam.calcWxTransactionId(uid);
        orderParam.paytype = stockType;
        orderParam.orderType = orderType;
        orderParam.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        orderParam.tag = CreateOrderMinusMchParam.OutStockTag.getValueByCardLevel(warehouseCardInfo.getCardLevel());
        orderParam.address = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getUsername() : null;
        orderParam.customerInfo = new CustomerInfo();
        orderParam.customerInfo.uid = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getUid() : null;
        orderParam.customerInfo.nickname = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getUsername() : null;
        orderParam.customerInfo.address1 = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getPrizeId() : null;
        // note2 records the build time, formatted with a year-month-day pattern down to seconds,
        // independent of the chosen stock date.
        orderParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        orderParam.finishTime = stockDate;
        orderParam.itemNote = itemNoteList;
        // Unlike in the other out-stock builders, an empty sort list is kept as it is rather than
        // replaced by null.
        orderParam.sortedList = goodsSortList;
        return orderParam;
    }
    /**
     * 构建出库单
     *
     * @param stockInfo   出库信息
     * @param staItemList 出库货品
     */
    public static DCreateOrderMchMixParam buildAquaticOutStockOrder(Context context, String aid, Long mchId, GoodsStockCheckoutPP stockInfo, List<com.evvilio.aquaticproductdistribution.ui.model.SaleOutStockStaItem> staItemList) {
        String uid = PlatformPreference.INSTANCE.getUserId();
        ConsumptionDetail warehouseCardInfo = stockInfo.warehouseCardInfo;
        ConsumptionDetail correspondenceUnitCardInfo = stockInfo.correspondenceUnitCardInfo;
        Integer stockType = stockInfo.stockType;
        Long stockDate = stockInfo.stockTime;
        String note = stockInfo.note;
        // Follows the same steps as buildOutStockOrder for aquatic items, but uses
        // buildAquaticItemNote for lines, adds the formatted build time in note2 and sets delivery
        // time2 to the stock date.
        int orderType = CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue();
        List<ItemNote> itemNoteList = new ArrayList<ItemNote>();
        List<GoodsSort> sortedList = new ArrayList<>();
        if (staItemList != null) {
            for (com.evvilio.aquaticproductdistribution.ui.model.SaleOutStockStaItem staItem : staItemList) {
                itemNoteList.add(buildAquaticItemNote(staItem, stockType, orderType));
                // The same stockInfo and item feed both the line and the reversing sort, which
                // keeps the two lists aligned by index.
                sortedList.add(GoodsSortFactory.createReverseInStock(stockInfo, staItem));
            }
        }
        double price = itemNoteList.stream().mapToDouble(ItemNote::getPriceX).sum();
        DCreateOrderMchMixParam orderParam = new DCreateOrderMchMixParam();
        orderParam.price = price;
        orderParam.note = note;
        orderParam.note1 = PlatformPreference.INSTANCE.getUserId();
        orderParam.note2 = SortOrderUtil.getOperatorLabel();
        orderParam.note3 = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getPrizeId() : null;
        orderParam.name = warehouseCardInfo.getUsername();
        orderParam.branchId = warehouseCardInfo.getBranchIdX();
        orderParam.uid = warehouseCardInfo.getUid();
        orderParam.pid = warehouseCardInfo.getPrizeId();
        orderParam.aid = aid;
        orderParam.calcTimeAndSign(context);
        orderParam.mchId = mchId;
        orderParam.content = DataSources.OutStockOrder.getValue();
        orderParam.cid = orderParam.calCid(uid);
        orderParam.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(uid);
        orderParam.paytype = stockType;
        orderParam.orderType = orderType;
        orderParam.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        orderParam.tag = CreateOrderMinusMchParam.OutStockTag.getValueByCardLevel(warehouseCardInfo.getCardLevel());
        orderParam.address = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getUsername() : null;
        orderParam.customerInfo = new CustomerInfo();
        orderParam.customerInfo.uid = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getUid() : null;
        orderParam.customerInfo.nickname = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getUsername() : null;
        orderParam.customerInfo.address1 = correspondenceUnitCardInfo != null ? correspondenceUnitCardInfo.getPrizeId() : null;
        orderParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        orderParam.finishTime = stockDate;
        // Only time2 is set to the stock date; time1 keeps its default.
        orderParam.deliveryTime = new DeliveryTime();
        orderParam.deliveryTime.time2 = stockDate;
        orderParam.itemNote = itemNoteList;
        // An empty item list leads to a null sort list, while itemNote stays an empty list.
        orderParam.sortedList = !sortedList.isEmpty() ? sortedList : null;
        return orderParam;
    }
}
