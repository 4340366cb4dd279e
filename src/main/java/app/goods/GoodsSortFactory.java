/*
 * Builds the objects used by goods sorting and stock flows: new GoodsSort orders for in-stock,
 * reverse, inventory, pre-purchase and poultry cases, SortRecordList history entries, and
 * DGoodsSortParam items that change an existing order. The in-stock, out-stock, deduction, poultry
 * and manual-sort item builders each attach exactly one history record, and that record is built
 * by a record method in this class. applySortUpdate, applyParamToSort and applyInStock copy such
 * changes onto a local order. Operator ids and names are read from PlatformPreference at call
 * time, so results depend on the logged-in user. submitManualSort builds a manual-sort item and
 * sends it, and only after a response does it update, save and announce the local order.
 */
package app.goods;

import android.text.TextUtils;
import android.view.View;

import app.order.print.SortOrderUtil;
import app.util.IdUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UnitUtils;

import com.evvilio.zennedor.R;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsInventoryStockItem;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.zennedor.model.SortRecordList;
import com.evvilio.zennedor.model.pp.GoodsStockCheckoutPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.TraceList;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.OpType;
import com.evvilio.network.model.enums.SortRecordType;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DGoodsSortParam;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.response.data.AccountLoginItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.ListUtil;
import com.evvilio.poultry.model.GoodsSortCounts;
import com.evvilio.poultry.model.HairyBirdGidOutStockInfo;
import com.evvilio.poultry.model.PoultryItem;
import com.evvilio.store.ui.model.GoodsStockInputItem;
import com.evvilio.store.ui.model.SaleOutStockStaItem;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 集中负责挑拣领域的本地对象组装、记录创建、参数构造与远端提交。
 */
public class GoodsSortFactory {

    public GoodsSortFactory() {
    }

    /**
     * Collects the category flags of a goods item in a fixed order: IsEntireZhi, IsWhiteStrips,
     * IsPig, then IsLiveChicken. An item with none of the four flags yields an empty list. The
     * list is new on each call, so callers may append to it, as addGoodsKindFruits does. The
     * reverse, inventory and poultry builders pass the result to CoTypeField.getData to fill
     * coType, while the first in-stock and trace builders check only isEntireZhi.
     */
    public static List<GoodsSort.CoTypeField> getCoTypeFields(GoodsItem goodsItem) {
        List<GoodsSort.CoTypeField> coTypes = new ArrayList<>();
        if (goodsItem.isEntireZhi()) {
            coTypes.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        if (goodsItem.isWhiteStrips()) {
            coTypes.add(GoodsSort.CoTypeField.IsWhiteStrips);
        }
        if (goodsItem.isPig()) {
            coTypes.add(GoodsSort.CoTypeField.IsPig);
        }
        if (goodsItem.isLiveChicken()) {
            coTypes.add(GoodsSort.CoTypeField.IsLiveChicken);
        }
        return coTypes;
    }

    // -------------------- 本地对象组装 --------------------

    /**
     * 创建入库状态的GoodsSort对象。
     */
    public static GoodsSort createInSortOrder(int usdStock, long orderType, Integer inType,
                                               int status, String contentType, GoodsItem goodsItem,
                                               ConsumptionDetail warehouseCardInfo,
                                               List<SortCrateOption> tboxList) {
        // Builds an unsaved, already-sorted order for stock taken in. Ordered net, price, count
        // and amount are zero, and only the actual net carries usdStock. warehouseCardInfo
        // supplies the notes, warehouse, owner pid and branch, so it must not be null. inType is
        // unboxed, so it must not be null either. Unlike createSortFromItem, the ordered net stays
        // 0 here.
        long nowMillisecond = DateUtils.getCurrentTime();
        // Only the whole-zhi flag reaches coType here; the white-strip, pig and live-chicken flags
        // that getCoTypeFields checks are not carried over.
        List<GoodsSort.CoTypeField> coTypes = new ArrayList<>();
        if (goodsItem.isEntireZhi()) {
            coTypes.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        // The stored login account may be absent. In that case opName stays null, while opId still
        // comes from the stored user id.
        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        // orderTime uses the nano-time source. Finish and delivery times below both use the single
        // getCurrentTime value read at the start, so those two fields always hold the same value.
        long orderTime = DateUtils.getCurrentNanoTime();
        GoodsSort sort = new GoodsSort();
        sort.name = goodsItem.name;
        sort.setOrderNet(0);
        sort.setActualNet(usdStock);
        sort.setUprice(0);
        sort.unit = goodsItem.unit;
        sort.setNum(0);
        sort.setCoType(GoodsSort.CoTypeField.getData(coTypes));
        sort.specification = goodsItem.specification;
        sort.hsCode = goodsItem.hsCode;
        sort.setAmount(0);
        sort.gid = goodsItem.mid;
        sort.note1 = warehouseCardInfo.getUsername();
        sort.note2 = warehouseCardInfo.cardLevel;
        sort.note3 = null;
        sort.opId = PlatformPreference.INSTANCE.getUserId();
        sort.opName = accountItem == null ? null : accountItem.name;
        sort.setFinishTime(nowMillisecond);
        sort.setDeliveryTime(nowMillisecond);
        sort.tboxList = tboxList;
        sort.status = status;
        sort.sortedStatus = true;
        sort.orderType = orderType;
        sort.content = contentType;
        sort.inType = (long) inType.intValue();
        sort.whNo = warehouseCardInfo.getPrizeId();
        sort.pid = warehouseCardInfo.getPrizeId();
        sort.pidName = warehouseCardInfo.getUsername();
        sort.branchId = warehouseCardInfo.branchId;
        // orderNo is computed by the order itself through calcOrderNo, after the goods, owner and
        // warehouse fields above have been set.
        sort.orderNo = sort.calcOrderNo();
        sort.orderTime = orderTime;
        sort.printNum = 0;
        // opType is set to the add operation, as in every builder in this class that creates a new
        // GoodsSort.
        sort.opType = ClerkItem.OP_TYPE_ADD;
        return sort;
    }

    /**
     * 创建新的拣货变更历史记录。
     */
    public static SortRecordList newSortRecord(String exp, int outType, int sortRecordModel,
                                                String departmentId, String warehousePrizeId,
                                                AccountLoginItem givenAccount) {
        // Builds one history entry for an out-stock change. The record's outType and model come
        // from the arguments, its contactUnit comes from departmentId, and its whNo comes from
        // warehousePrizeId. opId always comes from the stored user id, even when an account is
        // passed in. Only the operator name follows givenAccount, and it falls back to the stored
        // login when givenAccount is null.
        String opId = PlatformPreference.INSTANCE.getUserId();
        AccountLoginItem accountLoginItem = givenAccount;
        if (givenAccount == null) {
            accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        }
        SortRecordList sortRecord = new SortRecordList();
        sortRecord.opId = opId;
        // opName joins the name and employee id with a slash, so name A and id 7 give A/7. With no
        // account from either source it stays null.
        sortRecord.opName = accountLoginItem == null ? null : accountLoginItem.name + "/" + accountLoginItem.employeeId;
        sortRecord.opModel = sortRecordModel;
        // opTime is wall-clock milliseconds taken when the record is built, not a time passed in
        // by the caller.
        sortRecord.opTime = System.currentTimeMillis();
        sortRecord.exp = exp;
        sortRecord.outType = (long) outType;
        sortRecord.contactUnit = departmentId;
        sortRecord.whNo = warehousePrizeId;
        sortRecord.opType = OpType.Add.getValue();
        return sortRecord;
    }

    /**
     * 为已有 coType 追加水果种类标记。
     */
    public static List<GoodsSort.CoTypeField> addGoodsKindFruits(
            Integer goodsKindFruits, List<GoodsSort.CoTypeField> coTypes) {
        // A null kind leaves the list untouched, and so does a kind for which getGoodsKindFruits
        // returns null. The passed list is changed in place and also returned, so it must be
        // mutable; a list from getCoTypeFields qualifies.
        if (goodsKindFruits != null) {
            GoodsSort.CoTypeField coTypeField = GoodsSort.CoTypeField.getGoodsKindFruits(goodsKindFruits);
            if (coTypeField != null) {
                coTypes.add(coTypeField);
            }
        }
        return coTypes;
    }

    /**
     * 创建带溯源信息的拣货订单。
     */
    public static GoodsSort createSortWithTrace(int usdStock, Integer outType, int status,
                                                 String contentType, GoodsItem goodsItem,
                                                 ConsumptionDetail warehouseCardInfo,
                                                 ConsumptionDetail correspondenceUnitCardInfo,
                                                 List<SortCrateOption> tboxList) {
        // Sets the same base fields as createInSortOrder, but the order records an outType instead
        // of an inType. It also carries a TraceList with the out-of-warehouse time and operator.
        // correspondenceUnitCardInfo may be null, which only leaves the trace origin empty.
        // warehouseCardInfo must be non-null.
        long nowMillisecond = DateUtils.getCurrentTime();
        List<GoodsSort.CoTypeField> coTypes = new ArrayList<>();
        if (goodsItem.isEntireZhi()) {
            coTypes.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        long orderTime = DateUtils.getCurrentNanoTime();
        GoodsSort sort = new GoodsSort();
        sort.name = goodsItem.name;
        sort.setOrderNet(0);
        sort.setActualNet(usdStock);
        sort.setUprice(0);
        sort.unit = goodsItem.unit;
        sort.setNum(0);
        sort.setCoType(GoodsSort.CoTypeField.getData(coTypes));
        sort.specification = goodsItem.specification;
        sort.hsCode = goodsItem.hsCode;
        sort.setAmount(0);
        sort.gid = goodsItem.mid;
        sort.note1 = warehouseCardInfo.getUsername();
        sort.note2 = warehouseCardInfo.cardLevel;
        sort.note3 = null;
        sort.opId = PlatformPreference.INSTANCE.getUserId();
        sort.opName = accountItem == null ? null : accountItem.name;
        sort.setFinishTime(nowMillisecond);
        sort.setDeliveryTime(nowMillisecond);
        sort.tboxList = tboxList;
        sort.status = status;
        sort.sortedStatus = true;
        sort.orderType = (long) CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        sort.content = contentType;
        // outType must not be null, and orderType is fixed to SortOrder regardless of input.
        sort.outType = (long) outType.intValue();
            sort.whNo = warehouseCardInfo.getPrizeId();
            sort.pid = warehouseCardInfo.getPrizeId();
            sort.pidName = warehouseCardInfo.getUsername();
            sort.branchId = warehouseCardInfo.branchId;
            sort.orderNo = sort.calcOrderNo();
            sort.orderTime = orderTime;
            sort.printNum = 0;
            sort.opType = ClerkItem.OP_TYPE_ADD;
            // The trace reuses the millisecond timestamp of the finish and delivery times. It
            // takes the operator id and name from the stored account, and both are left null when
            // there is no account.
            sort.traceList = new TraceList();
            sort.traceList.origincountry = correspondenceUnitCardInfo == null ? null : correspondenceUnitCardInfo.getUsername();
            sort.traceList.outTimeWh = nowMillisecond;
            sort.traceList.opidWh = accountItem == null ? null : accountItem.employeeId;
            sort.traceList.opnameWh = accountItem == null ? null : accountItem.name;
        return sort;
    }

    /**
     * 创建恢复全部订单的历史记录。
     */
    public static SortRecordList createRecoverRecord() {
        // Builds a history entry for restoring all orders at once. It carries only operator,
        // model, note, time and op type, with no exp, warehouse or contact unit. The operator name
        // comes from SortOrderUtil.getOperatorLabel rather than the name/id joining used by the
        // in- and out-stock records.
        int sortRecordModel = SortRecordType.Recover.getValue();
        String opId = PlatformPreference.INSTANCE.getUserId();
        SortRecordList sortRecord = new SortRecordList();
        sortRecord.opId = opId;
        sortRecord.opName = SortOrderUtil.getOperatorLabel();
        sortRecord.opModel = sortRecordModel;
        sortRecord.opNote = "全部恢复";
        sortRecord.opTime = System.currentTimeMillis();
        sortRecord.opType = OpType.Add.getValue();
        return sortRecord;
    }

    // -------------------- 参数构造 --------------------

    /**
     * 入库参数构建。
     * @param warehouseCardInfo 往来单位
     */
    public static DGoodsSortParam.DGoodsSortItemParam createInStockItemParam(
            GoodsSort goodsSort,
            ConsumptionDetail warehouseCardInfo,
            String warehouseNo,
            int inType,
            long inTimeWh,
            AccountLoginItem accountLoginItem) throws IllegalException {
        // Builds the upload item that moves an existing order into stock. It sets the in-stock
        // status and the unshipped delivery status, clears copyStatus, and fills the warehouse,
        // contact unit, inType and a trace holding the given in-stock time. applyParamToSort
        // copies each field set here, except mid, back onto a GoodsSort.
        DGoodsSortParam.DGoodsSortItemParam goodsSortItemParam = new DGoodsSortParam.DGoodsSortItemParam();
        goodsSortItemParam.mid = goodsSort.mid;
        goodsSortItemParam.status = GoodsSort.SortStatus.InStock.getValue();
        goodsSortItemParam.sStatus = GoodsSort.DeliveryStatus.UnShipped.getValue();
        goodsSortItemParam.copyStatus = false;
        goodsSortItemParam.whNo = warehouseNo;
        // contactUnit is computed once and reused for the record, so the param and its record
        // always agree. whNo and the record's whNo both take warehouseNo.
        goodsSortItemParam.contactUnit = warehouseCardInfo == null ? null : warehouseCardInfo.getPrizeId();
        goodsSortItemParam.inType = (long) inType;
        goodsSortItemParam.traceList = new TraceList();
        goodsSortItemParam.traceList.inTimeWh = inTimeWh;
        // A null warehouseCardInfo leaves both the contact unit and the trace origin null instead
        // of failing.
        goodsSortItemParam.traceList.origincountry = warehouseCardInfo == null ? null : warehouseCardInfo.getUsername();
        goodsSortItemParam.recordList = new ArrayList<>();
        // The record takes the order's exp and the in-stock record model. It falls back to the
        // stored account when accountLoginItem is null.
        SortRecordList sortRecordList = createInRecord(
                goodsSort.getExp(), inType, SortRecordType.InStock.getValue().intValue(), goodsSortItemParam.contactUnit,
                warehouseNo, accountLoginItem);
        goodsSortItemParam.recordList.add(sortRecordList);
        return goodsSortItemParam;
    }

    /**
     * 从GoodsItem创建入库状态的拣货订单。
     */
    public static GoodsSort createSortFromItem(int usdStock, long orderType, Integer inType,
                                              int status, String content, GoodsItem goodsItem,
                                              ConsumptionDetail warehouseCardInfo,
                                              List<SortCrateOption> tboxList) {
        // Identical to createInSortOrder except that the ordered net is also set to usdStock. A
        // stock of 40 therefore gives orderNet 40 and actualNet 40, instead of 0 and 40.
        long nowMillisecond = DateUtils.getCurrentTime();
        List<GoodsSort.CoTypeField> coTypes = new ArrayList<>();
        if (goodsItem.isEntireZhi()) {
            coTypes.add(GoodsSort.CoTypeField.IsEntireZhi);
        }

        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        long orderTime = DateUtils.getCurrentNanoTime();
        GoodsSort sort = new GoodsSort();
        sort.name = goodsItem.name;
        sort.setOrderNet(usdStock);
        sort.setActualNet(usdStock);
        sort.setUprice(0);
        sort.unit = goodsItem.unit;
        sort.setNum(0);
        sort.setCoType(GoodsSort.CoTypeField.getData(coTypes));
        sort.specification = goodsItem.specification;
        sort.hsCode = goodsItem.hsCode;
        sort.setAmount(0);
        sort.gid = goodsItem.mid;
        sort.note1 = warehouseCardInfo.getUsername();
        sort.note2 = warehouseCardInfo.cardLevel;
        sort.note3 = null;
        sort.opId = PlatformPreference.INSTANCE.getUserId();
        sort.opName = accountItem == null ? null : accountItem.name;
        sort.setFinishTime(nowMillisecond);
        sort.setDeliveryTime(nowMillisecond);
        sort.tboxList = tboxList;
        sort.status = status;
        sort.sortedStatus = true;
        sort.orderType = orderType;
        sort.content = content;
        sort.inType = (long) inType.intValue();
        sort.whNo = warehouseCardInfo.getPrizeId();
        sort.pid = warehouseCardInfo.getPrizeId();
        sort.pidName = warehouseCardInfo.getUsername();
        sort.branchId = warehouseCardInfo.branchId;
        sort.orderNo = sort.calcOrderNo();
        sort.orderTime = orderTime;
        sort.printNum = 0;
        sort.opType = ClerkItem.OP_TYPE_ADD;
        return sort;
    }

    /**
     * 根据库存变更构建出库或净重修改参数；其它变更类型返回 null。
     */
    public static DGoodsSortParam.DGoodsSortItemParam createOutStockChangeParam(GoodsStockInputItem.StockActionChange change, Integer minusType) {
        // Turns one stock action into an upload item. Only ChangeStatusOutOfStock and
        // ChangeActualNet produce an item; any other action type returns null, which callers have
        // to handle. The status change marks the order out of stock and records minusType as
        // outType, or null when minusType is null. The net change sends netChange and amountChange
        // and leaves status unset.
        GoodsSort goodsSort = change.sort;
        GoodsStockInputItem.ActionType actionType = change.actionType;
        DGoodsSortParam.DGoodsSortItemParam goodsSortItemParam = null;
        if (actionType == GoodsStockInputItem.ActionType.ChangeStatusOutOfStock
                || actionType == GoodsStockInputItem.ActionType.ChangeActualNet) {
            goodsSortItemParam = new DGoodsSortParam.DGoodsSortItemParam();
            goodsSortItemParam.mid = goodsSort.mid;
            if (actionType == GoodsStockInputItem.ActionType.ChangeStatusOutOfStock) {
                goodsSortItemParam.status = GoodsSort.SortStatus.OutOfStock.getValue();
                goodsSortItemParam.outType = minusType == null ? null : Long.valueOf(minusType.intValue());
            } else if (actionType == GoodsStockInputItem.ActionType.ChangeActualNet) {
                goodsSortItemParam.actualNet = change.netChange;
                goodsSortItemParam.amount = change.amountChange;
            }
        }
        return goodsSortItemParam;
    }

    /**
     * 出库参数构建。
     * @param warehouseCardInfo 往来单位
     */
    public static DGoodsSortParam.DGoodsSortItemParam createOutStockItemParam(
            GoodsSort goodsSort,
            ConsumptionDetail warehouseCardInfo,
            String warehouseNo,
            int outType,
            int sortRecordModel,
            long outTimeWh,
             AccountLoginItem accountLoginItem) throws IllegalException {
        // Builds the upload item that marks an order out of stock, with the contact unit, outType,
        // a trace holding the out time, and one history record. Unlike the in-stock item, this
        // trace also holds the operator id and name, but only when an account is passed. The
        // record itself still falls back to the stored login.
        DGoodsSortParam.DGoodsSortItemParam itemParam = new DGoodsSortParam.DGoodsSortItemParam();
        itemParam.mid = goodsSort.getMid();
        itemParam.status = GoodsSort.SortStatus.OutOfStock.getValue();
        itemParam.contactUnit = warehouseCardInfo == null ? null : warehouseCardInfo.getPrizeId();
        itemParam.outType = (long) outType;
        itemParam.traceList = new TraceList();
        itemParam.traceList.outTimeWh = outTimeWh;
        if (accountLoginItem != null) {
            itemParam.traceList.opidWh = accountLoginItem.employeeId;
            itemParam.traceList.opnameWh = accountLoginItem.name;
        }
        itemParam.traceList.origincountry = warehouseCardInfo == null ? null : warehouseCardInfo.getUsername();
        itemParam.recordList = new ArrayList<>();
        // outType becomes the record's outType and sortRecordModel its model.
        SortRecordList sortRecordList = newSortRecord(
                goodsSort.getExp(), outType, sortRecordModel, itemParam.contactUnit,
                warehouseNo, accountLoginItem);
        itemParam.recordList.add(sortRecordList);
        return itemParam;
    }

    /**
     * 应用更新到订单。
     */
    public static void applySortUpdate(GoodsSort order, DGoodsSortParam.DGoodsSortItemParam updatedOrder) {
        // Copies the result of a manual sort onto the local order: actual net, finish time,
        // operator id and name, and both status fields. These are the fields createManualSortParam
        // fills besides mid and recordList. History records in the item are not copied onto the
        // order.
        order.setActualNet(updatedOrder.actualNet);
        order.setFinishTime(updatedOrder.finishTime);
        order.opId = updatedOrder.opId;
        order.opName = updatedOrder.opName;
        order.status = updatedOrder.status;
        order.sortedStatus = updatedOrder.sortedStatus;
    }

    /**
     * 创建出库历史记录。
     */
    public static SortRecordList buildOutSortRecordCopy(String exp, int outType, int sortRecordModel,
                                                        String departmentId, String warehousePrizeId,
                                    AccountLoginItem givenAccount) {
                // Produces the same record as newSortRecord for the same arguments. The operator
                // id comes from the stored user id and the name from givenAccount or the stored
                // login; outType, contact unit and warehouse come from the arguments.
                // createSortItemParamFromModel is its only caller in this class.
                String opId = PlatformPreference.INSTANCE.getUserId();
                AccountLoginItem accountLoginItem = givenAccount;
                if (givenAccount == null) {
                    accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                }
        SortRecordList sortRecord = new SortRecordList();
        sortRecord.opId = opId;
        sortRecord.opName = accountLoginItem == null ? null : accountLoginItem.name + "/" + accountLoginItem.employeeId;
        sortRecord.opModel = sortRecordModel;
        sortRecord.opTime = System.currentTimeMillis();
        sortRecord.exp = exp;
        sortRecord.outType = (long) outType;
        sortRecord.contactUnit = departmentId;
        sortRecord.whNo = warehousePrizeId;
        sortRecord.opType = OpType.Add.getValue();
        return sortRecord;
    }

    public static final int MAX_LIMIT = 500;

    /**
     * 将数量与筐信息拼接为详情文本。
     */
    public static String describeCrates(Integer retryCount, List<SortCrateOption> crateDetailVOList) {
        // Delegates with no prefix. retryCount fills the actualNet slot of describeSortSummary, so
        // a null count drops the quantity part of the text.
        return describeSortSummary(null, retryCount, crateDetailVOList);
    }

    /**
     * Builds a slash-joined summary from an optional quantity and the crate totals of tboxList.
     * The piece-count part is always present. Crate weight and zhi count appear only when their
     * totals are above 0, and the quantity appears only when actualNet is non-null. For example, a
     * null actualNet with 3 crates, zero crate weight and 0 zhi gives just the piece-count part
     * with 3. A non-null prefix is placed in front, followed by two spaces.
     */
    public static String describeSortSummary(String prefix, Integer actualNet, List<SortCrateOption> tboxList) {
        // Quantity and crate weight are both formatted with the brief unit obtained without an
        // activity, and that unit is also appended after each number.
        String purchaseWeightUnit = UnitUtils.getBriefUnit((ActivityBrief) null);
        int totalCrateNum = GoodsSort.getBoxNumber(tboxList);
        int totalCrateActualWeight = GoodsSort.getBoxWeight(tboxList);
        int totalZhiNumber = GoodsSort.getZhiNumber(tboxList);
        List<String> parts = new ArrayList<>();
        if (actualNet != null) {
            parts.add("数量:" + OrderDisplayHelper.formatGoodsNumber(purchaseWeightUnit, (long) actualNet.intValue()) + purchaseWeightUnit);
        }
        parts.add("件数:" + totalCrateNum + GoodsItem.WeightUnit.JIAN.getValue());
        if (totalCrateActualWeight > 0) {
            parts.add("筐重:" + OrderDisplayHelper.formatGoodsNumber(purchaseWeightUnit, (long) totalCrateActualWeight) + purchaseWeightUnit);
        }
        if (totalZhiNumber > 0) {
            parts.add("只数:" + totalZhiNumber + GoodsItem.WeightUnit.ZHI.getValue());
        }
        String value = TextUtils.join("/", parts);
        return prefix == null ? value : prefix + "  " + value;
    }

    /**
     * 将数量和只数拼接为详情文本。
     */
    public static String describeSortAmount(String prefix, Integer actualNet, Integer actualZhiNumber) {
        // Works like describeSortSummary but without crates. The quantity uses the default weight
        // unit, and the zhi part appears only for a count above 0. With a null net and a null or
        // zero zhi count the list is empty, so the result is an empty string, or the prefix
        // followed by two spaces.
        String defaultWeightUnit = UnitUtils.getDefaultWeightUnit();
        List<String> parts = new ArrayList<>();
        if (actualNet != null) {
            parts.add("数量:" + OrderDisplayHelper.formatGoodsNumber(defaultWeightUnit, (long) actualNet.intValue()) + defaultWeightUnit);
        }
        if (actualZhiNumber != null && actualZhiNumber > 0) {
            parts.add("只数:" + actualZhiNumber + GoodsItem.WeightUnit.ZHI.getValue());
        }
        String value = TextUtils.join("/", parts);
        return prefix == null ? value : prefix + "  " + value;
    }

    /**
     * 创建分拣操作记录；重新分拣与首次分拣使用不同的记录类型。
     */
    public static SortRecordList createSortOperationRecord(String opNote, String exp, boolean sortAgain, String carNo) {
        // sortAgain picks SortAgain over SortOperation as the record model, so re-sorting is
        // logged under its own type. departmentId is explicitly set to null, and exp and carNo are
        // taken as given and may be null.
        String opId = PlatformPreference.INSTANCE.getUserId();
        SortRecordList sortRecord = new SortRecordList();
        sortRecord.opId = opId;
        sortRecord.opName = SortOrderUtil.getOperatorLabel();
        sortRecord.opModel = (sortAgain ? SortRecordType.SortAgain : SortRecordType.SortOperation).getValue();
        sortRecord.opNote = opNote;
        sortRecord.opTime = System.currentTimeMillis();
        sortRecord.departmentId = null;
        sortRecord.exp = exp;
        sortRecord.carNo = carNo;
        sortRecord.opType = OpType.Add.getValue();
        return sortRecord;
    }

    /**
     * 提交手动分拣结果，成功后更新本地订单并发送分拣成功事件。
     */
    public static void submitManualSort(BaseActivity activity, GoodsSort goodsSort, int actualNet, View view) {
        // Shows a wait dialog and disables the trigger view before the request. Both the success
        // consumer and the error consumer re-enable the view and dismiss the dialog. The
        // subscription is handed to the activity through addDisposable.
        activity.showWaitDialogWithTitle((CharSequence) activity.getString(R.string.show_wait_dialog_with_title_0eaf));
        view.setEnabled(false);
        activity.addDisposable(ApiCompose.create(() -> {
            DGoodsSortParam param = new DGoodsSortParam();
            param.sortedList = new ArrayList<>();
            // The sortAgain flag comes from the order's current sorted status, so an order that is
            // already sorted gets a SortAgain record instead of a first-sort record.
            DGoodsSortParam.DGoodsSortItemParam itemParam = createManualSortParam(goodsSort, actualNet,
                    goodsSort.getSortedStatusX().booleanValue());
            param.sortedList.add(itemParam);
            return param;
        }).flatMap(param -> {
            // The item is read back from the list built above, so the exact object that was sent
            // is the one later applied to the local order.
            DGoodsSortParam.DGoodsSortItemParam itemParam = param.sortedList.get(0);
            // The update call is wrapped in RetryWhenHandler with 2, then passed through the
            // platform-code step, which ignores the response data.
            return IApi.getPlatformService().dSortedUpdate(IApi.getSharedToken(), param)
                    .retryWhen(new RetryWhenHandler(2))
                    .compose(ApiCompose.handlePlatformCodeIgnoreData())
                    .map(response -> {
                        // The local order is changed and saved through DaoHelper only inside this
                        // map, which runs after a response passes the code handling. An error
                        // skips the map, so the stored order keeps its old values.
                        applySortUpdate(goodsSort, itemParam);
                        DaoHelper.getInstance().saveGoodsSort(goodsSort);
                        return response;
                    });
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<BasePlatformResponse>) response -> {
            view.setEnabled(true);
            activity.dismissWaitDialog();
            // Listeners on the sort-success event id receive the updated order object itself.
            RxBus.getInstance().post(EventId.MSG_ID_SORT_SUCCESS, goodsSort);
        }, (Consumer<Throwable>) e -> {
            view.setEnabled(true);
            activity.dismissWaitDialog();
            ToastUtils.showErrorWithTag(activity, activity.getString(R.string.show_error_with_tag_0ead), e);
        }));
    }

    /**
     * 按扣减数量构建出库参数，剩余只数不大于 0 时标记为已出库。
     */
    public static DGoodsSortParam.DGoodsSortItemParam createSortItemParamFromModel(
            GoodsSortCounts goodsSortCounts,
            ConsumptionDetail warehouseCardInfo,
            String departmentId,
            int outType,
            int sortRecordModel,
             AccountLoginItem accountLoginItem) throws IllegalException {
        // Builds an item that deducts counts from an order: countFirst comes off the actual net,
        // countSecond off the zhi number, and countThird off the amount. For example, actualNetX
        // 100, zhi 10 and amountX 800 with counts 30, 10 and 240 send actualNet 70, a crate price
        // of 0 and amount 560. A single new crate keeps the order's crate number and weight and
        // becomes the item's tbox list.
        GoodsSort goodsSort = goodsSortCounts.sort;
        String contactUnit = warehouseCardInfo == null ? null : warehouseCardInfo.getPrizeId();
                SortCrateOption sortCrateOption = new SortCrateOption();
                // The crate gets a fresh time-based id as its name, and its sortMid links it back
                // to the order.
                sortCrateOption.name = IdUtils.generateTimeId();
                sortCrateOption.num = goodsSort.getBoxNumber();
                sortCrateOption.weight = goodsSort.getBoxWeight();
                // The crate's price field carries the remaining zhi count, which is the order's
                // zhi number minus countSecond.
                sortCrateOption.price = goodsSort.getZhiNumber() - goodsSortCounts.getCountSecond().intValue();
                sortCrateOption.sortMid = goodsSort.getMid();
                List<SortCrateOption> tboxList = ListUtil.getList(new SortCrateOption[]{sortCrateOption});
                int totalZhiNumber = GoodsSort.getZhiNumber(tboxList);
                DGoodsSortParam.DGoodsSortItemParam itemParam = new DGoodsSortParam.DGoodsSortItemParam();
                itemParam.mid = goodsSort.getMid();
                itemParam.actualNet = goodsSort.getActualNetX() - goodsSortCounts.getCountFirst().intValue();
                itemParam.amount = goodsSort.getAmountX() - goodsSortCounts.getCountThird().intValue();
                itemParam.tboxList = tboxList;
                // The item is marked out of stock only when the zhi total of the new crate list is
                // 0 or less. Otherwise status stays unset and only the quantities change.
                if (totalZhiNumber <= 0) {
                    itemParam.status = GoodsSort.SortStatus.OutOfStock.getValue();
                }
                itemParam.recordList = new ArrayList<>();
                // contactUnit fills the record's contact-unit slot and departmentId fills its
                // warehouse slot, following the parameter order of buildOutSortRecordCopy.
                SortRecordList sortRecordList = buildOutSortRecordCopy(
                        goodsSort.getExp(), outType, sortRecordModel, contactUnit, departmentId, accountLoginItem);
                itemParam.recordList.add(sortRecordList);
                return itemParam;

    }

    /**
     * 毛禽出库参数构建。
     */
    public static DGoodsSortParam.DGoodsSortItemParam createHairyBirdOutParam(
            GoodsSort goodsSort,
            int unAuditOrderCount,
            String here,
            String wealth) {
        // Marks an order out of stock and attaches one out-stock record whose note is the describe
        // text of SortOp.HairyBirdOutStock. unAuditOrderCount is passed as the record's outType,
        // here as its contact unit, and wealth as its note2. The warehouse and sub-status come
        // from the order inside createOutRecord.
        DGoodsSortParam.DGoodsSortItemParam itemParam = new DGoodsSortParam.DGoodsSortItemParam();

        String summary = GoodsSort.SortOp.HairyBirdOutStock.getDescribe();
        itemParam.mid = goodsSort.mid;
        itemParam.status = GoodsSort.SortStatus.OutOfStock.getValue();
        itemParam.recordList = new ArrayList<>();

        SortRecordList sortRecordList = createOutRecord(goodsSort, unAuditOrderCount, summary, here, wealth);
        itemParam.recordList.add(sortRecordList);
        return itemParam;
    }

    public static DGoodsSortParam.DGoodsSortItemParam createInventoryOutParam(GoodsStockInputItem.StockActionChange change, Integer minusType){
        // Same shape as createOutStockChangeParam, including the null result for other action
        // types. The only difference is that the status change uses InventoryOutStock instead of
        // OutOfStock.
        GoodsSort goodsSort = change.sort;
        GoodsStockInputItem.ActionType actionType = change.actionType;
        DGoodsSortParam.DGoodsSortItemParam goodsSortItemParam = null;
        if (actionType == GoodsStockInputItem.ActionType.ChangeStatusOutOfStock
                || actionType == GoodsStockInputItem.ActionType.ChangeActualNet) {
            goodsSortItemParam = new DGoodsSortParam.DGoodsSortItemParam();
            goodsSortItemParam.mid = goodsSort.mid;
            if (actionType == GoodsStockInputItem.ActionType.ChangeStatusOutOfStock) {
                goodsSortItemParam.status = GoodsSort.SortStatus.InventoryOutStock.getValue();
                goodsSortItemParam.outType = minusType == null ? null : Long.valueOf(minusType.intValue());
            } else if (actionType == GoodsStockInputItem.ActionType.ChangeActualNet) {
                goodsSortItemParam.actualNet = change.netChange;
                goodsSortItemParam.amount = change.amountChange;
            }
        }
        return goodsSortItemParam;
    }

    /**
     * 创建开单修改记录，按只或按数量描述增减变化，并记下修改前的值。
     */
    public static SortRecordList createBillingModifyRecord(GoodsSort goodsSort, Boolean byZhi, int orderNet, int num) {
        // Describes an edit made while billing and keeps the old value in note1. A whole-zhi order
        // edited by zhi compares num with the stored count: 12 against 10 gives an increase note
        // of 2 with the zhi unit and a previous value of 10 with that unit. Every other case
        // compares orderNet with the stored ordered net. When the difference is 0, the note stays
        // the generic other-value text.
        int sortRecordModel = SortRecordType.BillingModify.getValue();
        String opId = PlatformPreference.INSTANCE.getUserId();
        // A goods unit that is a number unit is replaced by the default weight unit. Any other
        // unit is used as it is, both for formatting and as the suffix.
        String unit = UnitUtils.getDefaultWeightUnit();
        if (!GoodsItem.NumberUnit.isNumberUnit(goodsSort.getUnit())) {
            unit = goodsSort.getUnit();
        }
        String zhiUnit = GoodsItem.WeightUnit.ZHI.getValue();
        SortRecordList sortRecord = new SortRecordList();
        boolean entireZhi = goodsSort.isEntireZhi();
        String opNote = "其它值修改";
        String previousValue;
        // byZhi is unboxed here, so it must be non-null when the order is whole-zhi. For other
        // orders the && stops before reading it.
        if (entireZhi && byZhi) {
            int diff = num - goodsSort.getNumX();
            if (diff > 0) {
                opNote = "增加" + diff + zhiUnit;
            } else if (diff < 0) {
                opNote = "减少" + Math.abs(diff) + zhiUnit;
            }
            previousValue = goodsSort.getNumX() + zhiUnit;
        } else {
            int diff = orderNet - goodsSort.getOrderNetX();
            if (diff > 0) {
                opNote = "增加" + OrderDisplayHelper.formatGoodsNumber(unit, (long) diff) + unit;
            } else if (diff < 0) {
                // Decreases use the absolute difference, so orderNet 5 against a stored 8 yields a
                // decrease note built from 3.
                opNote = "减少" + OrderDisplayHelper.formatGoodsNumber(unit, (long) Math.abs(diff)) + unit;
            }
            previousValue = OrderDisplayHelper.formatGoodsNumber(unit, (long) goodsSort.getOrderNetX()) + unit;
        }
        sortRecord.opId = opId;
        sortRecord.opName = SortOrderUtil.getOperatorLabel();
        sortRecord.opModel = sortRecordModel;
        sortRecord.opNote = opNote;
        sortRecord.note1 = previousValue;
        sortRecord.opTime = System.currentTimeMillis();
        sortRecord.opType = OpType.Add.getValue();
        return sortRecord;
    }

    /**
     * 创建取消全部订单的历史记录。
     */
    public static SortRecordList createCancelRecord() {
        // Mirrors createRecoverRecord for cancelling all orders. It sets the same fields, with the
        // CanCelOrder model and its own note.
        int sortRecordModel = SortRecordType.CanCelOrder.getValue();
        String opId = PlatformPreference.INSTANCE.getUserId();
        SortRecordList sortRecord = new SortRecordList();
        sortRecord.opId = opId;
        sortRecord.opName = SortOrderUtil.getOperatorLabel();
        sortRecord.opModel = sortRecordModel;
        sortRecord.opNote = "全部取消";
        sortRecord.opTime = System.currentTimeMillis();
        sortRecord.opType = OpType.Add.getValue();
        return sortRecord;
    }

    /**
     * 手动分拣参数构建。
     */
    public static DGoodsSortParam.DGoodsSortItemParam createManualSortParam(GoodsSort goodsSort, int actualNet, boolean sortAgain) {
        // Builds the sorted-state item sent by submitManualSort. It carries the new actual net, a
        // finish time of now, the operator, and the Sorted status with sortedStatus true. The
        // record note names the manual sort with the net formatted in, and followed by, the
        // order's own unit.
        String opId = PlatformPreference.INSTANCE.getUserId();
        String unit = goodsSort.getUnit();
        String opNote = "手动分拣" + OrderDisplayHelper.formatGoodsNumber(unit, (long) actualNet) + unit;
        DGoodsSortParam.DGoodsSortItemParam itemParam = new DGoodsSortParam.DGoodsSortItemParam();
        itemParam.mid = goodsSort.getMid();
        itemParam.actualNet = actualNet;
        itemParam.finishTime = DateUtils.getCurrentTime();
        itemParam.opId = opId;
        itemParam.opName = SortOrderUtil.getOperatorLabel();
        itemParam.status = GoodsSort.SortStatus.Sorted.getValue();
        itemParam.sortedStatus = true;
        itemParam.recordList = new ArrayList<>();
        // exp and carNo stay null for a manual sort record.
        itemParam.recordList.add(createSortOperationRecord(opNote, null, sortAgain, null));
        return itemParam;
    }

    /**
     * 将订单直接置为入库状态并附上入库记录。
     */
    public static GoodsSort applyInStock(GoodsSort goodsSort, ConsumptionDetail correspondenceUnitCardInfo, String whNo,
                                         int inType, long inTimeWh, AccountLoginItem accountLoginItem) {
        // Does in place what createInStockItemParam plus applyParamToSort do. It writes the
        // in-stock status, warehouse, contact unit, inType and trace directly onto the order and
        // returns that same order. Any existing recordList is replaced by a new list holding only
        // the new in-stock record.
        goodsSort.status = GoodsSort.SortStatus.InStock.getValue();
        goodsSort.sStatus = GoodsSort.DeliveryStatus.UnShipped.getValue();
        goodsSort.copyStatus = false;
        goodsSort.whNo = whNo;
        goodsSort.contactUnit = correspondenceUnitCardInfo == null ? null : correspondenceUnitCardInfo.getPrizeId();
        goodsSort.inType = (long) inType;
        goodsSort.traceList = new TraceList();
        goodsSort.traceList.inTimeWh = inTimeWh;
        goodsSort.traceList.origincountry = correspondenceUnitCardInfo == null ? null : correspondenceUnitCardInfo.getUsername();
        goodsSort.recordList = new ArrayList<>();
        // goodsSort.contactUnit is assigned above before it is read here, so the record's contact
        // unit matches the order's.
        goodsSort.recordList.add(createInRecord(goodsSort.getExp(), inType, SortRecordType.InStock.getValue().intValue(),
                goodsSort.contactUnit, whNo, accountLoginItem));
        return goodsSort;
    }

    /**
     * 创建入库历史记录。
     */
    public static SortRecordList createInRecord(String exp, int inType, int sortRecordModel,
                                                String contactUnit, String warehousePrizeId,
                                                AccountLoginItem givenAccount) {
        // In-stock counterpart of newSortRecord. It handles operator, name, time, exp, contact
        // unit and warehouse the same way, but sets inType instead of outType.
        String opId = PlatformPreference.INSTANCE.getUserId();
        AccountLoginItem accountLoginItem = givenAccount;
        if (givenAccount == null) {
            accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        }
        SortRecordList sortRecord = new SortRecordList();
        sortRecord.opId = opId;
        sortRecord.opName = accountLoginItem == null ? null : accountLoginItem.name + "/" + accountLoginItem.employeeId;
        sortRecord.opModel = sortRecordModel;
        sortRecord.opTime = System.currentTimeMillis();
        sortRecord.exp = exp;
        sortRecord.inType = (long) inType;
        sortRecord.contactUnit = contactUnit;
        sortRecord.whNo = warehousePrizeId;
        sortRecord.opType = OpType.Add.getValue();
        return sortRecord;
    }

    /**
     * 创建出库历史记录，note1 记录订单子状态。
     */
    public static SortRecordList createOutRecord(GoodsSort goodsSort, int outType, String opNote,
                                                 String contactUnit, String note2) {
        // Unlike newSortRecord, the account always comes from the stored login and the model is
        // fixed to OutStock. The warehouse is copied from the order, and note1 holds the order's
        // sub-status as text at the moment the record is built.
        String exp = goodsSort.getExp();
        String opId = PlatformPreference.INSTANCE.getUserId();
        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        SortRecordList sortRecord = new SortRecordList();
        sortRecord.opId = opId;
        sortRecord.opName = accountItem == null ? null : accountItem.name + "/" + accountItem.employeeId;
        sortRecord.opModel = SortRecordType.OutStock.getValue();
        sortRecord.opNote = opNote;
        sortRecord.opTime = System.currentTimeMillis();
        sortRecord.exp = exp;
        sortRecord.opType = OpType.Add.getValue();
        sortRecord.outType = (long) outType;
        sortRecord.contactUnit = contactUnit;
        sortRecord.whNo = goodsSort.whNo;
        sortRecord.note1 = String.valueOf(goodsSort.getSubStatus());
        sortRecord.note2 = note2;
        return sortRecord;
    }

    /**
     * Copies every field that createInStockItemParam sets, except mid, from the item onto the
     * order. The trace and record list are assigned by reference, so the order and the item share
     * those objects afterwards.
     */
    public static void applyParamToSort(GoodsSort sort,
                                         DGoodsSortParam.DGoodsSortItemParam param) {
        sort.status = param.status;
        sort.sStatus = param.sStatus;
        sort.copyStatus = param.copyStatus;
        sort.whNo = param.whNo;
        sort.contactUnit = param.contactUnit;
        sort.inType = param.inType;
        sort.traceList = param.traceList;
        sort.recordList = param.recordList;
    }


    /**
     * 创建逆向入库订单。
     *
     * @param checkoutPP 包含仓库信息、来源单位信息、入库时间等参数
     * @param staItem    出库统计数据，包含商品和出库数量信息
     * @return 构造好的逆向入库 GoodsSort 对象（状态为入库状态）
     */
    public static GoodsSort createReverseInStock(GoodsStockCheckoutPP checkoutPP, SaleOutStockStaItem staItem) {
        // Builds an in-stock order that reverses a recorded out-stock. Piece count, zhi count and
        // stock amount are read from staItem and negated: 3 pieces, 20 zhi and 500 become a crate
        // with num -3 and price -20, plus ordered and actual nets of -500. Both content and inType
        // use the reverse-operator in-stock values. warehouseCardInfo must be non-null, while
        // correspondenceUnitCardInfo may be null and only fills the trace origin.
        ConsumptionDetail warehouseCardInfo = checkoutPP.warehouseCardInfo;
        ConsumptionDetail correspondenceUnitCardInfo = checkoutPP.correspondenceUnitCardInfo;
        Long stockTime = checkoutPP.stockTime;
        GoodsItem goods = staItem.goodsItem;

        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        long nowMillisecond = DateUtils.getCurrentTime();
        long orderTime = DateUtils.getCurrentNanoTime();
        List<SortCrateOption> tboxList = new ArrayList<>();
        // 逆向入库：出库件数与只数取负值
        SortCrateOption sortCrateOption = new SortCrateOption();
        sortCrateOption.name = IdUtils.generateTimeId();
        sortCrateOption.num = -staItem.getStockJian();
        sortCrateOption.weight = 0;
        sortCrateOption.price = -staItem.getStockZhi();
        tboxList.add(sortCrateOption);
        // Here coType takes all four flags through getCoTypeFields, not only the whole-zhi flag.
        List<GoodsSort.CoTypeField> coTypes = getCoTypeFields(goods);

        GoodsSort inSort = new GoodsSort();
        inSort.name = goods.getName();
        inSort.gid = goods.getMid();
        inSort.unit = goods.getUnit();
        inSort.specification = goods.getSpecification();
        inSort.hsCode = goods.getHsCode();
        inSort.setCoType(GoodsSort.CoTypeField.getData(coTypes));
        inSort.setOrderNet(-staItem.getStockAmount());
        inSort.setActualNet(-staItem.getStockAmount());
        inSort.note1 = warehouseCardInfo.getUsername();
        inSort.pidName = warehouseCardInfo.getUsername();
        inSort.note2 = warehouseCardInfo.cardLevel;
        inSort.pid = warehouseCardInfo.getPrizeId();
        inSort.branchId = warehouseCardInfo.branchId;
            inSort.orderType = (long) CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        inSort.content = DataSources.ReverseOperatorInStock.getValue();
        inSort.whNo = warehouseCardInfo.getPrizeId();
        inSort.status = GoodsSort.SortStatus.InStock.getValue();
        inSort.sortedStatus = true;
            inSort.inType = (long) InStockType.ReverseOperatorInStock.getValue().intValue();
        inSort.traceList = new TraceList();
        inSort.traceList.inTimeWh = stockTime;
        inSort.traceList.origincountry = correspondenceUnitCardInfo == null ? null : correspondenceUnitCardInfo.getUsername();
        inSort.tboxList = tboxList;
        inSort.orderNo = inSort.calcOrderNo();
        inSort.opId = PlatformPreference.INSTANCE.getUserId();
        inSort.opName = accountItem == null ? null : accountItem.name;
        inSort.setFinishTime(nowMillisecond);
        inSort.setDeliveryTime(nowMillisecond);
        inSort.orderTime = orderTime;
        inSort.opType = ClerkItem.OP_TYPE_ADD;
        return inSort;
    }

    /**
     * 创建逆向入库订单：出库数量、金额与只数（按只计数时）取负值。
     */
    public static GoodsSort createReverseInStock(GoodsStockCheckoutPP checkoutPP,
            com.evvilio.aquaticproductdistribution.ui.model.SaleOutStockStaItem staItem) {
        // Builds the same reverse in-stock order for the other statistics item type, but it also
        // negates the amount. With getDeliverCount 300 and getSumCount 2400, the order gets nets
        // of -300 and amount -2400. A weighted item with 15 zhi gets a crate price of -15.
        ConsumptionDetail warehouseCardInfo = checkoutPP.warehouseCardInfo;
        ConsumptionDetail correspondenceUnitCardInfo = checkoutPP.correspondenceUnitCardInfo;
        Long stockTime = checkoutPP.stockTime;
        GoodsItem goods = staItem.goods;
        // Zhi are negated only when the item is weighted. Otherwise the crate price is 0, and
        // the crate num is always 0 here.
        int zhiNumber = staItem.weighted ? staItem.getZhiCount() : 0;
        int outNet = staItem.getDeliverCount();
        int outAmount = staItem.getSumCount();

        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
        long nowMillisecond = DateUtils.getCurrentTime();
        long orderTime = DateUtils.getCurrentNanoTime();
        List<SortCrateOption> tboxList = new ArrayList<>();
        SortCrateOption sortCrateOption = new SortCrateOption();
        sortCrateOption.name = IdUtils.generateTimeId();
        sortCrateOption.num = 0;
        sortCrateOption.weight = 0;
        sortCrateOption.price = -zhiNumber;
        tboxList.add(sortCrateOption);
        List<GoodsSort.CoTypeField> coTypes = getCoTypeFields(goods);

        GoodsSort inSort = new GoodsSort();
        inSort.name = goods.getName();
        inSort.gid = goods.getMid();
        inSort.unit = goods.getUnit();
        inSort.specification = goods.getSpecification();
        inSort.hsCode = goods.getHsCode();
        inSort.setCoType(GoodsSort.CoTypeField.getData(coTypes));
        int reverseNet = -outNet;
        inSort.setOrderNet(reverseNet);
        inSort.setActualNet(reverseNet);
        inSort.setAmount(-outAmount);
        inSort.note1 = warehouseCardInfo.getUsername();
        inSort.pidName = warehouseCardInfo.getUsername();
        inSort.note2 = warehouseCardInfo.cardLevel;
        inSort.pid = warehouseCardInfo.getPrizeId();
        inSort.branchId = warehouseCardInfo.branchId;
        inSort.orderType = (long) CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        inSort.content = DataSources.ReverseOperatorInStock.getValue();
        inSort.whNo = warehouseCardInfo.getPrizeId();
        inSort.status = GoodsSort.SortStatus.InStock.getValue();
        inSort.sortedStatus = true;
        inSort.inType = (long) InStockType.ReverseOperatorInStock.getValue().intValue();
        inSort.traceList = new TraceList();
        inSort.traceList.inTimeWh = stockTime;
        inSort.traceList.origincountry = correspondenceUnitCardInfo == null ? null : correspondenceUnitCardInfo.getUsername();
        inSort.tboxList = tboxList;
        inSort.orderNo = inSort.calcOrderNo();
        inSort.opId = PlatformPreference.INSTANCE.getUserId();
        inSort.opName = accountItem == null ? null : accountItem.name;
        inSort.setFinishTime(nowMillisecond);
        inSort.setDeliveryTime(nowMillisecond);
        inSort.orderTime = orderTime;
        inSort.opType = ClerkItem.OP_TYPE_ADD;
        return inSort;
    }


    /**
     * Turns one pre-purchase line into a new, unsorted order with status 0. Ordered net, unit
     * price and unit come from the line, while actual net and count start at 0. The owner fields
     * come from createOrderMchMixParam, and warehouseCardInfo is optional and only fills note2.
     * mode is stored as orderTime, and setSomeCommonField receives the mix param and stored user
     * id after orderNo is computed.
     */
    public static GoodsSort createFromPrePurchase(ConsumptionDetail warehouseCardInfo, PrePurchaseFormItem prePurchaseFormItem, Long mode, CreateOrderMchMixParam createOrderMchMixParam) {
        GoodsItem goodsItem = prePurchaseFormItem.goodsItem;
        List<GoodsSort.CoTypeField> coTypes = new ArrayList<>();
        if (goodsItem.isEntireZhi()) {
            coTypes.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = goodsItem.getName();
        goodsSort.setOrderNet(prePurchaseFormItem.orderAmount);
        goodsSort.setActualNet(0);
        goodsSort.setUprice(prePurchaseFormItem.getUnitPrice());
        // The line's unit is used both as the customer unit and as the order unit.
        goodsSort.setCustomerUnit(prePurchaseFormItem.getUnit());
        goodsSort.printNum = 0;
        goodsSort.unit = prePurchaseFormItem.getUnit();
        goodsSort.specification = goodsItem.specification;
        goodsSort.hsCode = goodsItem.hsCode;
        goodsSort.gid = goodsItem.mid;
        goodsSort.returned = false;
        goodsSort.setNum(0);
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypes));
        goodsSort.note1 = createOrderMchMixParam.name;
        goodsSort.note2 = warehouseCardInfo == null ? null : warehouseCardInfo.cardLevel;
        goodsSort.pid = createOrderMchMixParam.pid;
        goodsSort.pidName = createOrderMchMixParam.name;
        goodsSort.branchId = createOrderMchMixParam.branchId;
        goodsSort.note3 = prePurchaseFormItem.getOrderAmountText();
        goodsSort.orderNo = goodsSort.calcOrderNo();
        goodsSort.orderTime = mode;
        goodsSort.status = 0;
        PlatformPreference preference = PlatformPreference.INSTANCE;
        goodsSort.setSomeCommonField(createOrderMchMixParam, preference.getUserId());
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;
        return goodsSort;
    }

    /**
     * Creates an in-stock order from a poultry stock line with a single crate. getStockOrZero
     * gives the crate number, getReserveOrZero the crate price, getQuotaOrZero the actual net, and
     * getLimitOrZero the amount. Ordered net stays 0, status is InStock, inType is
     * InventoryInStock, and content is the stock-inventory source. branchCardInfo supplies
     * warehouse, owner and notes and must be non-null; whCardInfo only fills the contact unit.
     */
    public static GoodsSort createFromInventory(ConsumptionDetail branchCardInfo, ConsumptionDetail whCardInfo, PoultryItem poultryItem) {
        int defaultInStockType = InStockType.InventoryInStock.getValue();
        GoodsItem goodsItem = poultryItem.goodsItem;
        int actualNet = poultryItem.getQuotaOrZero();
        int zhiNumber = poultryItem.getReserveOrZero();
        int boxNumber = poultryItem.getStockOrZero();
        int amount = poultryItem.getLimitOrZero();
        long orderTime = DateUtils.getCurrentNanoTime();
        List<SortCrateOption> tboxList = new ArrayList<SortCrateOption>();
        SortCrateOption sortCrateOption = new SortCrateOption();
        sortCrateOption.name = IdUtils.generateTimeId();
        sortCrateOption.num = boxNumber;
        sortCrateOption.weight = 0;
        sortCrateOption.price = zhiNumber;
        tboxList.add(sortCrateOption);
        long newOrderTime = DateUtils.getCurrentTime();
        String warehouse = branchCardInfo.getPrizeId();
        List<GoodsSort.CoTypeField> coTypes = getCoTypeFields(goodsItem);

        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = goodsItem.getName();
        goodsSort.setOrderNet(0);
        goodsSort.setActualNet(actualNet);
        goodsSort.setUprice(0);
        goodsSort.setAmount(amount);
        goodsSort.printNum = 0;
        goodsSort.unit = goodsItem.getUnit();
        goodsSort.specification = goodsItem.specification;
        goodsSort.hsCode = goodsItem.hsCode;
        goodsSort.gid = goodsItem.mid;
        goodsSort.setNum(0);
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypes));
        goodsSort.tboxList = tboxList;
        goodsSort.sortedStatus = true;
        goodsSort.copyStatus = false;
        goodsSort.status = GoodsSort.SortStatus.InStock.getValue();
        goodsSort.inType = (long) defaultInStockType;
        goodsSort.whNo = warehouse;
        goodsSort.contactUnit = whCardInfo == null ? null : whCardInfo.getPrizeId();
            goodsSort.orderType = (long) CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        goodsSort.content = DataSources.StockInventory.getValue();
        // Creator name and id are filled here, whereas the earlier builders fill opId and opName
        // instead.
        goodsSort.creator = SortOrderUtil.getOperatorLabel();
        goodsSort.creatorId = PlatformPreference.INSTANCE.getUserId();
        goodsSort.note1 = branchCardInfo.getUsername();
        goodsSort.note2 = branchCardInfo.cardLevel;
        goodsSort.pid = branchCardInfo.getPrizeId();
        goodsSort.pidName = branchCardInfo.getUsername();
        // branchId comes from getBranchIdX, while the builders that use warehouseCardInfo read the
        // branchId field directly.
        goodsSort.branchId = branchCardInfo.getBranchIdX();
        goodsSort.note3 = null;
        goodsSort.orderNo = goodsSort.calcOrderNo();
        goodsSort.orderTime = orderTime;
        goodsSort.deliveryTime = newOrderTime;
        goodsSort.setFinishTime(newOrderTime);
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;
        return goodsSort;
    }

    /**
     * 从毛禽待出库商品信息创建入库订单
     *
     * @param branchCardInfo         仓库信息
     * @param whCardInfo             往来单位信息
     * @param remainGidOutStockInfo  出库剩余信息
     * @param remark                 订单内容
     * @return 入库订单对象
     */
    public static GoodsSort createFromHairyBirdInStock(
            ConsumptionDetail branchCardInfo,
            ConsumptionDetail whCardInfo,
            HairyBirdGidOutStockInfo remainGidOutStockInfo,
            String remark) {
        // Puts the remainder of a poultry out-stock back into stock. netRemainder becomes both
        // ordered and actual net, remainingCount becomes the crate's zhi value, and
        // amountRemainder becomes the amount, with a crate number of 0. orderType is
        // HairyBirdInStockOrder and remark becomes content. Warehouse, owner, creator and times
        // are filled from branchCardInfo as in createFromInventory.
        GoodsItem goodsItem = remainGidOutStockInfo.goodsItem;
        int actualNet = remainGidOutStockInfo.netRemainder;
        int zhiNumber = remainGidOutStockInfo.remainingCount;
        int boxNumber = 0;
        int amount = remainGidOutStockInfo.amountRemainder;
        long orderTime = DateUtils.getCurrentNanoTime();

        // 创建入库信息（使用数量字段，不存重量）
        List<SortCrateOption> tboxList = new ArrayList<>();
        SortCrateOption sortCrateOption = new SortCrateOption();
        sortCrateOption.name = IdUtils.generateTimeId();
        sortCrateOption.num = boxNumber;      // 筐数
        sortCrateOption.weight = 0;
        sortCrateOption.price = zhiNumber;   // 数量
        tboxList.add(sortCrateOption);

        long newOrderTime = DateUtils.getCurrentTime();
        String warehouse = branchCardInfo.getPrizeId();
        List<GoodsSort.CoTypeField> coTypes = getCoTypeFields(goodsItem);
        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = goodsItem.getName();
        goodsSort.setOrderNet(actualNet);
        goodsSort.setActualNet(actualNet);
        goodsSort.setUprice(0);
        goodsSort.setAmount(amount);
        goodsSort.printNum = 0;
        goodsSort.unit = goodsItem.getUnit();
        goodsSort.specification = goodsItem.specification;
        goodsSort.hsCode = goodsItem.hsCode;
        goodsSort.gid = goodsItem.mid;
        goodsSort.setNum(0);
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypes));
        goodsSort.tboxList = tboxList;
        goodsSort.status = GoodsSort.SortStatus.InStock.getValue();
        goodsSort.copyStatus = false;
        goodsSort.whNo = warehouse;
        goodsSort.contactUnit = whCardInfo == null ? null : whCardInfo.getPrizeId();
        goodsSort.sortedStatus = true;
            goodsSort.orderType = (long) CreateOrderMinusMchParam.OrderType.HairyBirdInStockOrder.getValue();
        goodsSort.content = remark;
        goodsSort.creator = SortOrderUtil.getOperatorLabel();
        goodsSort.creatorId = PlatformPreference.INSTANCE.getUserId();
        goodsSort.note1 = branchCardInfo.getUsername();
        goodsSort.note2 = branchCardInfo.cardLevel;
        goodsSort.pid = branchCardInfo.getPrizeId();
        goodsSort.pidName = branchCardInfo.getUsername();
        goodsSort.branchId = branchCardInfo.getBranchIdX();
        goodsSort.note3 = null;
        goodsSort.orderNo = goodsSort.calcOrderNo();
        goodsSort.orderTime = orderTime;
        goodsSort.deliveryTime = newOrderTime;
        goodsSort.setFinishTime(newOrderTime);
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;
        return goodsSort;
    }

    /**
     * 从盘点库存创建入库订单；实际数量大于 0 时为入库状态，否则为未分拣。
     */
    public static GoodsSort createFromInventoryStock(int orderType, String content, ConsumptionDetail branchCardInfo,
                                                     ConsumptionDetail whCardInfo, GoodsInventoryStockItem stockItem) {
        // Fills a single crate and the actual net and amount from the stock item's counts, while
        // orderType and content come from the caller. A positive actual net gives InStock with
        // sortedStatus true. A net of 0 or below gives Unsorted with sortedStatus false, so a
        // counted net of 0 leaves an unsorted order that still holds its crate and amount.
        int defaultInStockType = InStockType.InventoryInStock.getValue();
        GoodsItem goodsItem = stockItem.goodsItem;
        int actualNet = stockItem.getInventoryActualNetX();
        int zhiNumber = stockItem.getInventoryZhiNumberX();
        int boxNumber = stockItem.getInventoryPieceNumberX();
        int amount = stockItem.getInventoryAmountX();
        long orderTime = DateUtils.getCurrentNanoTime();
        List<SortCrateOption> tboxList = new ArrayList<>();
        SortCrateOption sortCrateOption = new SortCrateOption();
        sortCrateOption.name = IdUtils.generateTimeId();
        sortCrateOption.num = boxNumber;
        sortCrateOption.weight = 0;
        sortCrateOption.price = zhiNumber;
        tboxList.add(sortCrateOption);
        long newOrderTime = DateUtils.getCurrentTime();
        String warehouse = branchCardInfo.getPrizeId();
        List<GoodsSort.CoTypeField> coTypes = getCoTypeFields(goodsItem);

        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = goodsItem.getName();
        goodsSort.setOrderNet(0);
        goodsSort.setActualNet(actualNet);
        goodsSort.setUprice(0);
        goodsSort.setAmount(amount);
        goodsSort.printNum = 0;
        goodsSort.unit = goodsItem.getUnit();
        goodsSort.specification = goodsItem.specification;
        goodsSort.hsCode = goodsItem.hsCode;
        goodsSort.gid = goodsItem.mid;
        goodsSort.setNum(0);
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypes));
        goodsSort.tboxList = tboxList;
        // sortedStatus and status use the same test, so the two always agree for orders built
        // here.
        goodsSort.sortedStatus = actualNet > 0;
        goodsSort.copyStatus = false;
        goodsSort.status = (actualNet > 0 ? GoodsSort.SortStatus.InStock : GoodsSort.SortStatus.Unsorted).getValue();
        goodsSort.inType = (long) defaultInStockType;
        goodsSort.whNo = warehouse;
        goodsSort.contactUnit = whCardInfo == null ? null : whCardInfo.getPrizeId();
        goodsSort.orderType = (long) orderType;
        goodsSort.content = content;
        goodsSort.creator = SortOrderUtil.getOperatorLabel();
        goodsSort.creatorId = PlatformPreference.INSTANCE.getUserId();
        goodsSort.note1 = branchCardInfo.getUsername();
        goodsSort.note2 = branchCardInfo.cardLevel;
        goodsSort.pid = branchCardInfo.getPrizeId();
        goodsSort.pidName = branchCardInfo.getUsername();
        goodsSort.branchId = branchCardInfo.getBranchIdX();
        goodsSort.note3 = null;
        goodsSort.orderNo = goodsSort.calcOrderNo();
        goodsSort.orderTime = orderTime;
        goodsSort.deliveryTime = newOrderTime;
        goodsSort.setFinishTime(newOrderTime);
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;
        return goodsSort;
    }

    /**
     * 从毛禽出库信息创建出库订单：净重、金额与只数取负值
     */
    public static GoodsSort createPoultryOutStockSort(
            ConsumptionDetail branchCardInfo,
            ConsumptionDetail whCardInfo,
            HairyBirdGidOutStockInfo outStockInfo,
            String content) {
        // Records a poultry out-stock as a negative entry. An allocated net of 200, picked count
        // of 8 and allocated amount of 1600 become ordered and actual nets of -200, a crate price
        // of -8 and an amount of -1600, with a crate number of 0. orderType is
        // HairyBirdOutStockOrder and content comes from the caller. Warehouse, owner and creator
        // come from branchCardInfo, which must be non-null.
        GoodsItem item = outStockInfo.goodsItem;
        int actualNet = -outStockInfo.getAllocatedNet();
        int zhiNumber = -outStockInfo.getPickedCount();
        int amount = -outStockInfo.getAllocatedAmount();
        long orderTime = DateUtils.getCurrentNanoTime();

        List<SortCrateOption> tboxList = new ArrayList<>();
        SortCrateOption sortCrateOption = new SortCrateOption();
        sortCrateOption.name = IdUtils.generateTimeId();
        sortCrateOption.num = 0;
        sortCrateOption.weight = 0;
        sortCrateOption.price = zhiNumber;
        tboxList.add(sortCrateOption);

        long newOrderTime = DateUtils.getCurrentTime();
        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = item.getName();
        goodsSort.setOrderNet(actualNet);
        goodsSort.setActualNet(actualNet);
        goodsSort.setUprice(0);
        goodsSort.setAmount(amount);
        goodsSort.printNum = 0;
        goodsSort.unit = item.getUnit();
        goodsSort.specification = item.specification;
        goodsSort.hsCode = item.hsCode;
        goodsSort.gid = item.mid;
        goodsSort.setNum(0);
        // coType uses all four flags from getCoTypeFields.
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(getCoTypeFields(item)));
        goodsSort.tboxList = tboxList;
        goodsSort.status = GoodsSort.SortStatus.InStock.getValue();
        goodsSort.copyStatus = false;
        goodsSort.whNo = branchCardInfo.getPrizeId();
        goodsSort.contactUnit = whCardInfo == null ? null : whCardInfo.getPrizeId();
        goodsSort.sortedStatus = true;
        goodsSort.orderType = (long) CreateOrderMinusMchParam.OrderType.HairyBirdOutStockOrder.getValue();
        goodsSort.content = content;
        goodsSort.creator = SortOrderUtil.getOperatorLabel();
        goodsSort.creatorId = PlatformPreference.INSTANCE.getUserId();
        goodsSort.note1 = branchCardInfo.getUsername();
        goodsSort.note2 = branchCardInfo.cardLevel;
        goodsSort.pid = branchCardInfo.getPrizeId();
        goodsSort.pidName = branchCardInfo.getUsername();
        goodsSort.branchId = branchCardInfo.getBranchIdX();
        goodsSort.orderNo = goodsSort.calcOrderNo();
        goodsSort.orderTime = orderTime;
        goodsSort.deliveryTime = newOrderTime;
        goodsSort.setFinishTime(newOrderTime);
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;
        return goodsSort;
    }
}
