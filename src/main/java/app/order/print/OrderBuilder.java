/*
 * Turns billing items and a customer's ConsumptionDetail into order request params, either a new
 * sort order (DCreateOrderMchMixParam) or a change to an existing OrderRecord
 * (EOrderModifyMchMixParam). Each builder fills the header fields first, then expands every
 * BillingDataX into one or more GoodsSort rows through buildGoodsSortList or
 * buildGoodsSortListFromRecord. Those pick a split by goods kind and entry mode and hand each row
 * to createGoodsSort or createGoodsSortFromRecord. Rows copy the customer's name, pid and branch
 * from the param or record, so those must be filled before the list is built, and
 * calcSortedListNote4 runs after the list is complete. buildItemNote prices one item on its own.
 */
package app.order.print;

import android.content.Context;
import android.text.TextUtils;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.IntelliBillingPreParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.UnitUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; all methods are static.
 */
public class OrderBuilder {

    /**
     * Runs buildCreateOrderParamFromValues inside the supplier given to ApiCompose.create, so the
     * param is built when that supplier is invoked, not at this call; the Flowable carries the
     * finished param.
     */
    public static io.reactivex.Flowable<DCreateOrderMchMixParam> createOrderAsync(Context context,
                                                                   String aid,
                                                                   Long mchId,
                                                                   long billingTime,
                                                                   long deliveryTime,
                                                                   ConsumptionDetail detail,
                                                                   List<BatchBillingItemX.BillingDataX> items,
                                                                     String content,
                                                                     String note) {
        return ApiCompose.create(() -> buildCreateOrderParamFromValues(context, aid, mchId, billingTime,
                deliveryTime, detail, items, content, note));
    }

    /**
     * Builds the change request for an existing order: the ids come from the record, not from
     * detail, and the rows are rebuilt from the given items. A null billingItems leaves an empty
     * sortedList. record must be non-null, since its fields are read without checks.
     */
    public static EOrderModifyMchMixParam buildModifyOrderParam(Context ctx,
                                                                OrderRecord record,
                                                                ConsumptionDetail detail,
                                                                List<BatchBillingItemX.BillingDataX> billingItems) {
        // The operating user's id feeds calCid; each row reads it again inside
        // createGoodsSortFromRecord.
        String operator = PlatformPreference.INSTANCE.getUserId();
        final EOrderModifyMchMixParam modifyParam = new EOrderModifyMchMixParam();
        modifyParam.uid = record.uid;
        modifyParam.aid = record.aid;
        modifyParam.pid = record.pid;
        modifyParam.order_id = record.orderId;
        modifyParam.mch_id = record.mchId;
        // calcTimeAndSign runs before calCid, the same order every builder in this class uses.
        modifyParam.calcTimeAndSign(ctx);
        modifyParam.cid = modifyParam.calCid(operator);
        modifyParam.sortedList = new ArrayList<>();
        if (billingItems != null) {
            for (BatchBillingItemX.BillingDataX billingDataX : billingItems) {
                // Each item's own time is the base for its rows, so items with different times
                // keep separate order times.
                List<GoodsSort> goodsSorts = OrderBuilder.buildGoodsSortListFromRecord(billingDataX, billingDataX.time, detail, record);
                modifyParam.sortedList.addAll(goodsSorts);
            }
        }
        // Runs once after all rows are in the list, as in both create builders.
        modifyParam.calcSortedListNote4();
        return modifyParam;
    }

    /**
     * Builds a new sort-order param from loose values; it matches buildCreateOrderParam except
     * that note, content and both times come as arguments and no department or document number is
     * set. detail must be non-null, since its name, uid, prize id and credit are read without
     * checks.
     */
    public static DCreateOrderMchMixParam buildCreateOrderParamFromValues(Context ctx,
                                                                          String aid, Long mchId,
                                                                          long billingTime,
                                                                          long deliveryTime,
                                                                          ConsumptionDetail detail,
                                                                          List<BatchBillingItemX.BillingDataX> items,
                                                                          String content,
                                                                          String note) {
        String operator = PlatformPreference.INSTANCE.getUserId();
        // auth becomes note1 here and also customerInfo.gzh_openid below when a prize id exists.
        String auth = ConsumptionKeyBuilder.getBranchNoteOrAuth(detail);
        final DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        // The order-level price starts at 0.0; each row carries its own unit price.
        param.price = 0.0;
        param.note1 = auth;
        param.note2 = SortOrderUtil.getOperatorLabel();
        // An empty or null note leaves param.note unassigned here.
        if (!TextUtils.isEmpty(note)) {
            param.note = note;
        }
        // name and branchId are copied from param into every row, so they are set before the rows
        // are built.
        param.name = detail.getUsername();
        param.branchId = detail.getBranchIdX();
        // Without a customer uid the order is filed under the operating user's id.
        if (!TextUtils.isEmpty(detail.getUid())) {
            param.uid = detail.getUid();
        } else {
            param.uid = operator;
        }
        // pid is set only for a non-empty prize id; rows copy param.pid, so without one they get
        // whatever pid the param already holds.
        if (!TextUtils.isEmpty(detail.getPrizeId())) {
            param.pid = detail.getPrizeId();
        }
        param.aid = aid;
        param.calcTimeAndSign(ctx);
        param.cid = param.calCid(operator);
        param.mchId = mchId;
        param.content = content;
        // New orders are always sort orders with TakeEffect status; the modify builder sets
        // neither field.
        param.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        param.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(operator);
        param.customerInfo = new CustomerInfo();
        // Credit used is divided by 100 and floored to two decimals: 12375 gives "123.75", and a
        // quotient such as 123.755 is cut to "123.75", never rounded up. The pattern keeps at
        // least one integer digit, so 5 gives "0.05".
        final DecimalFormat df = new DecimalFormat("###0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        String credit = df.format(detail.getCreditUsed() / 100.0);
        // Contact details, the auth value and the merchant name go into customerInfo only for a
        // non-empty prize id; nickname, credit and time are set in every case.
        if (!TextUtils.isEmpty(detail.getPrizeId())) {
            param.customerInfo.uid = detail.getUid();
            param.customerInfo.telephone1 = detail.getMobile();
            param.customerInfo.address1 = detail.remark;
            param.customerInfo.gzh_openid = auth;
            param.customerInfo.sub_openid = detail.mchName;
        }
        param.customerInfo.nickname = detail.getUsername();
        param.customerInfo.note1 = credit + "元";
        // note2 records the time of this build, not billingTime.
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        // billingTime becomes finishTime, and the delivery time is wrapped as DeliveryTime.time2.
        param.finishTime = billingTime;
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = deliveryTime;
        param.sortedList = new ArrayList<>();
        // A null items list yields an empty sortedList instead of failing.
        if (items != null) {
            for (BatchBillingItemX.BillingDataX billingDataX : items) {
                // Each item's time is the base order time for its rows; sub-rows add their offsets
                // to it.
                List<GoodsSort> goodsSorts = OrderBuilder.buildGoodsSortList(billingDataX, billingDataX.time, detail, param);
                param.sortedList.addAll(goodsSorts);
            }
        }
        // Runs after every row is added, so it sees the whole list.
        param.calcSortedListNote4();
        param.sortedMode = false;
        param.printNum = 0;
        return param;
    }

    /**
     * Same build as buildCreateOrderParamFromValues, with note, content, billingTime and
     * deliveryTime read from extra. extra must be non-null, since its fields are read without
     * checks.
     */
    public static DCreateOrderMchMixParam buildCreateOrderParam(Context ctx,
                                                                String aid, Long mchId,
                                                                IntelliBillingPreParam extra,
                                                                ConsumptionDetail detail,
                                                                List<BatchBillingItemX.BillingDataX> items) {
        String operator = PlatformPreference.INSTANCE.getUserId();
        String auth = ConsumptionKeyBuilder.getBranchNoteOrAuth(detail);
        final DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0.0;
        param.note1 = auth;
        param.note2 = SortOrderUtil.getOperatorLabel();
        // An empty or null extra.note leaves param.note unassigned.
        if (!TextUtils.isEmpty(extra.note)) {
            param.note = extra.note;
        }
        param.name = detail.getUsername();
        param.branchId = detail.getBranchIdX();
        if (!TextUtils.isEmpty(detail.getUid())) {
            param.uid = detail.getUid();
        } else {
            param.uid = operator;
        }
        if (!TextUtils.isEmpty(detail.getPrizeId())) {
            param.pid = detail.getPrizeId();
        }
        param.aid = aid;
        param.calcTimeAndSign(ctx);
        param.cid = param.calCid(operator);
        param.mchId = mchId;
        param.content = extra.content;
        param.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        param.wxTransactionId = CreateOrderMinusMchParam.calcWxTransactionId(operator);
        param.customerInfo = new CustomerInfo();
        final DecimalFormat df = new DecimalFormat("###0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        String credit = df.format(detail.getCreditUsed() / 100.0);
        if (!TextUtils.isEmpty(detail.getPrizeId())) {
            param.customerInfo.uid = detail.getUid();
            param.customerInfo.telephone1 = detail.getMobile();
            param.customerInfo.address1 = detail.remark;
            param.customerInfo.gzh_openid = auth;
            param.customerInfo.sub_openid = detail.mchName;
        }
        // Department and document number are copied only when non-empty, into sub_appid and
        // gzh_appid; these are the only customerInfo fields this builder adds over the other
        // create builder.
        if (!TextUtils.isEmpty(extra.departmentUsed)) {
            param.customerInfo.sub_appid = extra.departmentUsed;
        }
        if (!TextUtils.isEmpty(extra.documentNumber)) {
            param.customerInfo.gzh_appid = extra.documentNumber;
        }
        param.customerInfo.nickname = detail.getUsername();
        param.customerInfo.note1 = credit + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        // billingTime becomes finishTime; deliveryTime becomes DeliveryTime.time2.
        param.finishTime = extra.billingTime;
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = extra.deliveryTime;
        param.sortedList = new ArrayList<>();
        if (items != null) {
            for (BatchBillingItemX.BillingDataX billingDataX : items) {
                // As in the other builder, rows read param.name, pid and branchId, so those are
                // already set here.
                List<GoodsSort> goodsSorts = OrderBuilder.buildGoodsSortList(billingDataX, billingDataX.time, detail, param);
                param.sortedList.addAll(goodsSorts);
            }
        }
        param.calcSortedListNote4();
        param.sortedMode = false;
        param.printNum = 0;
        return param;
    }

    /**
     * Expands one billing item into rows by goods kind and entry mode. The branch decides whether
     * a quantity goes into num, the whole-count path, or into the cost argument, which becomes the
     * row's order net. Each row's orderTime is orderTime plus a per-row delta, which keeps the
     * sub-rows of one item apart. For whole-count and weighing goods, an item with none of the
     * matching entry flags adds no row.
     */
    public static List<GoodsSort> buildGoodsSortList(BatchBillingItemX.BillingDataX billingDataX,
                                                      Long orderTime,
                                                      ConsumptionDetail detail,
                                                      DCreateOrderMchMixParam param) {
        final List<GoodsSort> result = new ArrayList<>();
        final GoodsItem goods = billingDataX.goodsItem;
        final String baseUnit = goods.getUnit();
        final String billingUnit = billingDataX.orderAmountUnit;
        // cost stays 0 on the count-based paths; only the weight and other paths overwrite it.
        Integer cost = 0;
        int uPrice = 0;
        // The quotation is scaled by 100 and rounded to an int, e.g. 3.5 becomes 350; a null
        // quotation leaves uPrice at 0.
        if (billingDataX.quotation != null) {
            uPrice = (int) MathUtils.roundHalfUp(MathUtils.multiply2(billingDataX.quotation, 100), 0);
        }
        if (goods.isEntireZhi()) {
            if (billingDataX.enterByZhi) {
                if (billingDataX.singlePieceMode) { // 一条总订单
                    // One row holds the full zhiNumber as num, with cost 0 and no offset.
                    GoodsSort sort = OrderBuilder.createGoodsSort(detail, goods, billingDataX, orderTime, cost, billingDataX.zhiNumber, uPrice, 0, param);
                    result.add(sort);
                } else { // 多条子订单
                    int remainZhi = billingDataX.zhiNumber;
                    int percentage = billingDataX.zhiNumberPerPiece;
                    // Rows take chunks of zhiNumberPerPiece, and the last row holds the remainder:
                    // zhiNumber 10 with 4 per piece gives rows of 4, 4 and 2 at offsets 0, 4 and
                    // 8. zhiNumberPerPiece must be positive for the loop to advance.
                    for (int delta = 0; delta < remainZhi; delta += percentage) { // 按只(订单数)遍历
                        int zhiNum = Math.min(remainZhi - delta, percentage);
                        GoodsSort sort = OrderBuilder.createGoodsSort(detail, goods, billingDataX, orderTime, cost, zhiNum, uPrice, delta, param);
                        result.add(sort);
                    }
                }
            } else if (billingDataX.enterByPiece) {
                if (billingDataX.singlePieceMode) { // 一条总订单
                    // Single-row piece entry still records zhiNumber, not pieceNumber, as the
                    // count.
                    GoodsSort sort = OrderBuilder.createGoodsSort(detail, goods, billingDataX, orderTime, cost, billingDataX.zhiNumber, uPrice, 0, param);
                    result.add(sort);
                } else { // 多条子订单
                    int remainPiece = billingDataX.pieceNumber;
                    // One row per piece, each with the full zhiNumberPerPiece: pieceNumber 3 with
                    // 5 per piece gives three rows of 5 at offsets 0, 1 and 2, with no shortened
                    // last row.
                    for (int delta = 0; delta < remainPiece; delta++) { // 按包(订单数)遍历
                        GoodsSort sort = OrderBuilder.createGoodsSort(detail, goods, billingDataX, orderTime, cost, billingDataX.zhiNumberPerPiece, uPrice, delta, param);
                        result.add(sort);
                    }
                }
            } else if (billingDataX.enterByWeight) { // 单子模式
                // Whole-count goods ordered by weight give one row whose order net is orderAmount
                // converted by toUnitWeightInt from the billing unit, with num 0.
                cost = OrderDisplayHelper.toUnitWeightInt(billingUnit, billingDataX.orderAmount);
                GoodsSort sort = OrderBuilder.createGoodsSort(detail, goods, billingDataX, orderTime, cost, 0, uPrice, 0, param);
                result.add(sort);
            }
        } else if (goods.isWeighingGoods()) {   // 计重计价
            // Only the split path below applies to weight entry; custom-unit entry is the one
            // other case handled for weighing goods.
            if (billingDataX.enterByWeight) { // 以主单位下单，折分数量
                // 总订单分子订单计价
                if (!billingDataX.singlePieceMode && billingDataX.quantityPerPiece != null && billingDataX.quantityPerPiece != 0) {
                    // 订单总数, 子订单数量
                    int remain = OrderDisplayHelper.toUnitWeightInt(billingUnit, billingDataX.orderAmount);
                    // remain is the ordered amount through toUnitWeightInt with the billing unit,
                    // and splitValue is the per-piece quantity through the same call with the base
                    // unit, so both are counted on that function's integer scale.
                    int splitValue = OrderDisplayHelper.toUnitWeightInt(baseUnit, billingDataX.quantityPerPiece);
                    // Each chunk is passed in the cost position and cost, still 0, in the num
                    // position, so the chunk becomes the row's order net with num 0. remain 2500
                    // with splitValue 1000 gives nets 1000, 1000 and 500 at offsets 0, 1000 and
                    // 2000. splitValue must be positive for the loop to end.
                    for (int delta = 0; delta < remain; delta += splitValue) {
                        int zhiNum = Math.min(remain - delta, splitValue);
                        GoodsSort sort = OrderBuilder.createGoodsSort(detail, goods, billingDataX, orderTime, zhiNum, cost, uPrice, delta, param);
                        result.add(sort);
                    }
                } else {
                    // In single mode, or with a null or zero quantityPerPiece, the whole weight
                    // goes into one row.
                    cost = OrderDisplayHelper.toUnitWeightInt(billingUnit, billingDataX.orderAmount);
                    GoodsSort sort = OrderBuilder.createGoodsSort(detail, goods, billingDataX, orderTime, cost, 0, uPrice, 0, param);
                    result.add(sort);
                }
            } else if (billingDataX.enterCustomUnit) { // 以自定义单位下单
                // Custom-unit entries carry no weight and no count; createGoodsSort puts the
                // amount and the custom unit into note3 instead.
                cost = 0;
                Integer num = 0;
                GoodsSort sort = createGoodsSort(detail, goods, billingDataX, orderTime, cost, num, uPrice, 0, param);
                result.add(sort);
            }
        } else {    // 其他计价情况
            if (billingDataX.singlePieceMode) {
                // orderAmount is cut to an int before conversion, so 7.8 counts as 7.
                cost = OrderDisplayHelper.toUnitWeightInt(billingUnit, billingDataX.orderAmount.intValue());
                Integer num = 0;
                GoodsSort sort = OrderBuilder.createGoodsSort(detail, goods, billingDataX, orderTime, cost, num, uPrice, 0, param);
                result.add(sort);
            } else {
                // Splits the truncated amount into chunks of zhiNumberPerPiece and converts each
                // chunk: an amount of 7 with 3 per piece gives rows for 3, 3 and 1 at offsets 0, 3
                // and 6. An amount of 0 or less adds no row, and zhiNumberPerPiece must be
                // positive.
                int remainZhi = billingDataX.orderAmount.intValue();
                int delta = 0;
                Integer num = 0;
                while (remainZhi > 0) {
                    cost = OrderDisplayHelper.toUnitWeightInt(billingUnit, Math.min(remainZhi, billingDataX.zhiNumberPerPiece));
                    GoodsSort sort = OrderBuilder.createGoodsSort(detail, goods, billingDataX, orderTime, cost, num, uPrice, delta, param);
                    result.add(sort);
                    remainZhi -= Math.min(remainZhi, billingDataX.zhiNumberPerPiece);
                    delta += billingDataX.zhiNumberPerPiece;
                }
            }
        }
        return result;
    }

    /**
     * Builds one row for a new order. The type flags come from the goods and the item, the
     * quantities from cost (order net) and num, and the customer identity from param. orderTime is
     * baseTime plus delta, and the row is always marked as an add with status 0 and printNum 0.
     */
    public static GoodsSort createGoodsSort(ConsumptionDetail detail, GoodsItem goods,
                                             BatchBillingItemX.BillingDataX billingDataX,
                                             Long baseTime,
                                             Integer cost, Integer num, int uPrice, int delta,
                                             DCreateOrderMchMixParam param) {
        // 计算类型字段
        List<GoodsSort.CoTypeField> typeArray = new ArrayList<>();
        // The collected flags are merged into one value by CoTypeField.getData below; with none
        // set the list stays empty.
        if (goods.isEntireZhi()) {
            typeArray.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        if (billingDataX.standardWeightMode) {
            typeArray.add(GoodsSort.CoTypeField.IsStandardWeightMode);
        }
        if (billingDataX.isGiveAway()) {
            typeArray.add(GoodsSort.CoTypeField.IsGiveAway);
        }
        // 其他备注信息
        List<String> moreInfo = new ArrayList<>();
        GoodsSort sort = new GoodsSort();
        // A non-empty goodsName on the item overrides the goods' own name.
        sort.name = !TextUtils.isEmpty(billingDataX.goodsName) ? billingDataX.goodsName : goods.getName();
        // The give-away suffix wins over the return suffix, so an item that is both gets only
        // "(赠送)" in its name, while returned is still set below.
        if (billingDataX.isGiveAway()) {
            sort.name += "(赠送)";
        } else if (billingDataX.getClientReturnX()) {
            sort.name += "(退回)";
        }
        // note3 gathers, in order, the custom amount with its unit, the whole-count number with
        // the ZHI unit, then the item note, joined by spaces through StringUtils.joinList. A
        // custom amount of 3 with unit "箱" and note "cold" gives "3箱 cold".
        if (billingDataX.enterCustomUnit) {
            String tUnit = billingDataX.customUnit;
            moreInfo.add(billingDataX.orderAmount.intValue() + tUnit);
        }
        // num is unboxed here, so callers must pass a non-null count; a count of 0 adds nothing to
        // note3.
        if (goods.isEntireZhi() && num > 0) {
            moreInfo.add(num+ GoodsItem.WeightUnit.ZHI.getValue());
        }
        if (!TextUtils.isEmpty(billingDataX.note)) {
            moreInfo.add(billingDataX.note);
        }
        // cost becomes the ordered net; the actual net starts at 0.
        sort.setOrderNet(cost);
        sort.setActualNet(0);
        sort.setUprice(uPrice);
        sort.printNum = 0;
        sort.unit = goods.getUnit();
        sort.customerUnit = billingDataX.quotationUnit;
        sort.specification = billingDataX.specification;
        sort.hsCode = billingDataX.hsCode;
        sort.gid = goods.mid;
        sort.returned = billingDataX.getClientReturnX();
        sort.setNum(num);
        sort.setCoType(GoodsSort.CoTypeField.getData(typeArray));
        // Identity comes from param, so name, pid and branchId must already be set on it before
        // rows are built.
        String username = param.name;
        sort.note1 = username; // 标识用户
        sort.note2 = detail.cardLevel; // 标识用户的卡等级
        sort.pid = param.pid;
        sort.pidName = username; // 标识对应的用户
        sort.branchId = param.branchId; // 用户所属部门
        sort.note3 = StringUtils.joinList(moreInfo, " ");
        sort.orderNo = sort.calcOrderNo();
        sort.orderTime = baseTime + delta;
        sort.status = 0;
        // Receives the same param and the current user id from PlatformPreference.
        sort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
        sort.opType = ClerkItem.OP_TYPE_ADD;
        return sort;
    }

    /**
     * Builds one priced note for an item. The net is the ordered weight on weight-based paths and
     * 0 on count or custom-unit paths, the unit price is the quotation converted to the base unit
     * and scaled by 100, and the price is the base-unit weight times that unit price, rounded.
     * Unlike the row builders it returns a single note and never splits an item.
     */
    public static ItemNote buildItemNote(BatchBillingItemX.BillingDataX billingDataX,
                                         long orderTime) {
        GoodsItem goods = billingDataX.goodsItem;
        // Live goods follow the whole-count rules here, while the row builders check only
        // isEntireZhi.
        final boolean isZhiOrLive = goods.isEntireZhi() || goods.isLiveChicken();
        String baseUnit = goods.getUnit();
        String billingUnit = billingDataX.orderAmountUnit;
        String quotationUnit = billingDataX.quotationUnit;
        Integer cost = 0;
        if (isZhiOrLive) {
            // Count-based entry carries no weight, and cost also stays 0 if no entry flag in this
            // branch matches.
            if (billingDataX.enterByZhi || billingDataX.enterByPiece) { // 按只匹配
                cost = 0;
            } else if (billingDataX.enterByWeight) {
                // 原始下单重量
                cost = OrderDisplayHelper.toUnitWeightInt(billingUnit, billingDataX.orderAmount);
            }
        } else if (goods.isWeighingGoods()) {
            if (billingDataX.enterByWeight) {
                // 原始下单重量
                cost = OrderDisplayHelper.toUnitWeightInt(billingUnit, billingDataX.orderAmount);
            } else if (billingDataX.enterCustomUnit) {
                cost = 0;
            }
        } else {
            // Other goods always use the ordered amount, without the entry-mode checks or the int
            // truncation of buildGoodsSortList.
            cost = OrderDisplayHelper.toUnitWeightInt(billingUnit, billingDataX.orderAmount);
        }
        // The integer net is turned into a base-unit number with two decimals by
        // convertNumberByUnit; this value, not cost, drives the price.
        double weight = OrderDisplayHelper.convertNumberByUnit(baseUnit, (double) cost.intValue(), 2);
        // 标准报价以主单位显示
        double uPrice = UnitUtils.convertUnitOrZero(quotationUnit, baseUnit, billingDataX.getQuotationX());
        // The quotation, converted to the base unit or 0 through convertUnitOrZero, is scaled by
        // 100 and rounded to a whole number, e.g. 12 becomes 1200.
        uPrice = MathUtils.multiply2(uPrice, 100);
        uPrice = (int) MathUtils.roundHalfUp(uPrice, 0);
        // 应付款由重量和报价共同决定
        double cost_price = MathUtils.multiply2(weight, uPrice);
        // The price is weight times unit price, rounded to a whole number: weight 2.5 with unit
        // price 1200 gives 3000.
        cost_price = (int) MathUtils.roundHalfUp(cost_price, 0);
        ItemNote itemNote = new ItemNote();
        itemNote.name = !TextUtils.isEmpty(billingDataX.goodsName) ? billingDataX.goodsName : goods.getName();
        itemNote.setNet(cost);
        itemNote.setUprice(uPrice);
        itemNote.setPrice(cost_price);
        itemNote.unit = baseUnit;
        itemNote.specification = billingDataX.specification;
        itemNote.hs_code = billingDataX.hsCode;
        itemNote.gid = goods.mid;
        itemNote.type = goods.type;
        itemNote.note = billingDataX.note;
        itemNote.sort = orderTime;
        return itemNote;
    }

    /**
     * Same row layout as createGoodsSort, but name, pid and branch come from the existing
     * OrderRecord, setSomeCommonField gets the record, and printNum is not assigned here.
     */
    public static GoodsSort createGoodsSortFromRecord(ConsumptionDetail detail, GoodsItem goods,
                                                       BatchBillingItemX.BillingDataX billingDataX,
                                                       Long baseTime,
                                                       Integer cost, Integer num, int uPrice, int delta,
                                                       OrderRecord record) {
        // 计算类型字段
        List<GoodsSort.CoTypeField> typeArray = new ArrayList<>();
        if (goods.isEntireZhi()) {
            typeArray.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        if (billingDataX.standardWeightMode) {
            typeArray.add(GoodsSort.CoTypeField.IsStandardWeightMode);
        }
        if (billingDataX.isGiveAway()) {
            typeArray.add(GoodsSort.CoTypeField.IsGiveAway);
        }
        // 其他备注信息
        List<String> moreInfo = new ArrayList<>();
        GoodsSort sort = new GoodsSort();
        sort.name = !TextUtils.isEmpty(billingDataX.goodsName) ? billingDataX.goodsName : goods.getName();
        if (billingDataX.isGiveAway()) {
            sort.name += "(赠送)";
        } else if (billingDataX.getClientReturnX()) {
            sort.name += "(退回)";
        }
        if (billingDataX.enterCustomUnit) {
            String tUnit = billingDataX.customUnit;
            moreInfo.add(billingDataX.orderAmount.intValue() + tUnit);
        }
        if (goods.isEntireZhi() && num > 0) {
            moreInfo.add(num+ GoodsItem.WeightUnit.ZHI.getValue());
        }
        if (!TextUtils.isEmpty(billingDataX.note)) {
            moreInfo.add(billingDataX.note);
        }
        sort.setOrderNet(cost);
        sort.setActualNet(0);
        sort.setUprice(uPrice);
        sort.unit = goods.getUnit();
        sort.customerUnit = billingDataX.quotationUnit;
        sort.specification = billingDataX.specification;
        sort.hsCode = billingDataX.hsCode;
        sort.gid = goods.mid;
        sort.returned = billingDataX.getClientReturnX();
        sort.setNum(num);
        sort.setCoType(GoodsSort.CoTypeField.getData(typeArray));
        // Rows of a changed order carry the record's name, pid and branch; only the card level
        // still comes from detail.
        sort.note1 = record.getName(); // 标识用户
        sort.note2 = detail.cardLevel; // 标识用户的卡等级
        sort.pid = record.getPid();
        sort.pidName = record.getName(); // 标识对应的用户
        sort.branchId = record.getBranchIdX(); // 用户所属部门
        sort.note3 = StringUtils.joinList(moreInfo, " ");
        sort.orderNo = sort.calcOrderNo();
        // Sub-rows of one item keep the offsets chosen by buildGoodsSortListFromRecord.
        sort.orderTime = baseTime + delta;
        sort.status = 0;
        sort.setSomeCommonField(record, PlatformPreference.INSTANCE.getUserId());
        sort.opType = ClerkItem.OP_TYPE_ADD;
        return sort;
    }

    /**
     * Same splitting as buildGoodsSortList, but each row is made by createGoodsSortFromRecord, so
     * it takes its identity from the record; only the test for the middle branch differs.
     */
    public static List<GoodsSort> buildGoodsSortListFromRecord(BatchBillingItemX.BillingDataX billingDataX,
                                                                Long orderTime,
                                                                ConsumptionDetail detail,
                                                                OrderRecord record) {
        final List<GoodsSort> result = new ArrayList<>();
        final GoodsItem goods = billingDataX.goodsItem;
        final String baseUnit = goods.getUnit();
        final String billingUnit = billingDataX.orderAmountUnit;
        Integer cost = 0;
        int uPrice = 0;
        if (billingDataX.quotation != null) {
            uPrice = (int) MathUtils.roundHalfUp(MathUtils.multiply2(billingDataX.quotation, 100), 0);
        }
        if (goods.isEntireZhi()) {
            if (billingDataX.enterByZhi) {
                if (billingDataX.singlePieceMode) { // 一条总订单
                    GoodsSort sort = OrderBuilder.createGoodsSortFromRecord(detail, goods, billingDataX, orderTime, cost, billingDataX.zhiNumber, uPrice, 0, record);
                    result.add(sort);
                } else { // 多条子订单
                    int remainZhi = billingDataX.zhiNumber;
                    int percentage = billingDataX.zhiNumberPerPiece;
                    // Same chunking as on the create path: zhiNumber 10 with 4 per piece gives
                    // rows of 4, 4 and 2 at offsets 0, 4 and 8.
                    for (int delta = 0; delta < remainZhi; delta += percentage) { // 按只(订单数)遍历
                        int zhiNum = Math.min(remainZhi - delta, percentage);
                        GoodsSort sort = OrderBuilder.createGoodsSortFromRecord(detail, goods, billingDataX, orderTime, cost, zhiNum, uPrice, delta, record);
                        result.add(sort);
                    }
                }
            } else if (billingDataX.enterByPiece) {
                if (billingDataX.singlePieceMode) { // 一条总订单
                    GoodsSort sort = OrderBuilder.createGoodsSortFromRecord(detail, goods, billingDataX, orderTime, cost, billingDataX.zhiNumber, uPrice, 0, record);
                    result.add(sort);
                } else { // 多条子订单
                    int remainPiece = billingDataX.pieceNumber;
                    // One full row of zhiNumberPerPiece per piece, at offsets 0, 1, 2 and so on.
                    for (int delta = 0; delta < remainPiece; delta++) { // 按包(订单数)遍历
                        GoodsSort sort = OrderBuilder.createGoodsSortFromRecord(detail, goods, billingDataX, orderTime, cost, billingDataX.zhiNumberPerPiece, uPrice, delta, record);
                        result.add(sort);
                    }
                }
            } else if (billingDataX.enterByWeight) { // 单子模式
                cost = OrderDisplayHelper.toUnitWeightInt(billingUnit, billingDataX.orderAmount);
                GoodsSort sort = OrderBuilder.createGoodsSortFromRecord(detail, goods, billingDataX, orderTime, cost, 0, uPrice, 0, record);
                result.add(sort);
            }
        } else if (GoodsItem.NumberUnit.isNumberUnit(baseUnit)) { // 数量计价
            if (billingDataX.enterByWeight) { // 以主单位下单，折分数量
                // 总订单分子订单计价
                if (!billingDataX.singlePieceMode && billingDataX.quantityPerPiece != null && billingDataX.quantityPerPiece != 0) {
                    // 订单总数, 子订单数量
                    int remain = OrderDisplayHelper.toUnitWeightInt(billingUnit, billingDataX.orderAmount);
                    int splitValue = OrderDisplayHelper.toUnitWeightInt(baseUnit, billingDataX.quantityPerPiece);
                    // As on the create path, the chunk goes in the cost position and becomes the
                    // row's order net, with num 0; splitValue must be positive for the loop to
                    // end.
                    for (int delta = 0; delta < remain; delta += splitValue) {
                        int zhiNum = Math.min(remain - delta, splitValue);
                        GoodsSort sort = OrderBuilder.createGoodsSortFromRecord(detail, goods, billingDataX, orderTime, zhiNum, cost, uPrice, delta, record);
                        result.add(sort);
                    }
                } else {
                    // Without a usable split, the whole converted amount goes into one row.
                    cost = OrderDisplayHelper.toUnitWeightInt(billingUnit, billingDataX.orderAmount);
                    GoodsSort sort = OrderBuilder.createGoodsSortFromRecord(detail, goods, billingDataX, orderTime, cost, 0, uPrice, 0, record);
                    result.add(sort);
                }
            } else if (billingDataX.enterCustomUnit) { // 以自定义单位下单
                // Custom-unit entries carry no weight and no count; the amount and unit appear
                // only in note3.
                cost = 0;
                Integer num = 0;
                GoodsSort sort = createGoodsSortFromRecord(detail, goods, billingDataX, orderTime, cost, num, uPrice, 0, record);
                result.add(sort);
            }
        } else {    // 其他计价情况
            if (billingDataX.singlePieceMode) {
                // The amount is cut to an int before conversion, as on the create path.
                cost = OrderDisplayHelper.toUnitWeightInt(billingUnit, billingDataX.orderAmount.intValue());
                Integer num = 0;
                GoodsSort sort = OrderBuilder.createGoodsSortFromRecord(detail, goods, billingDataX, orderTime, cost, num, uPrice, 0, record);
                result.add(sort);
            } else {
                int remainZhi = billingDataX.orderAmount.intValue();
                int delta = 0;
                Integer num = 0;
                // The loop ends once the truncated amount is used up, and offsets step by
                // zhiNumberPerPiece; an amount of 0 or less adds no row.
                while (remainZhi > 0) {
                    cost = OrderDisplayHelper.toUnitWeightInt(billingUnit, Math.min(remainZhi, billingDataX.zhiNumberPerPiece));
                    GoodsSort sort = OrderBuilder.createGoodsSortFromRecord(detail, goods, billingDataX, orderTime, cost, num, uPrice, delta, record);
                    result.add(sort);
                    remainZhi -= Math.min(remainZhi, billingDataX.zhiNumberPerPiece);
                    delta += billingDataX.zhiNumberPerPiece;
                }
            }
        }
        return result;
    }

}
