/*
 * Builds the rows of the order-list export, with cells picked and ordered by the checked label
 * pairs. buildRows works in two passes. It first gathers every order's slots so their goods items
 * load in one batch, and maps kind ids to names for mchId. It then walks the orders, computing
 * order-level values once per order and goods-level values once per slot. prepareHeader fills
 * headerTags from the same checked pairs, and buildFooterRows reads headerTags, so the header must
 * be prepared first. Line numbers run on across all orders of one buildRows call.
 */
package app.export.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.PidAndBranchId;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.OrderDetailPair;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 开单清单统计：每个订单的每个商品一行，没有商品的订单占一行。
 */
public class OrderListReport extends ExportDataBuilder<OrderDetailPair> {
    private ActivityBrief          activity   = null;
    private List<LabelPairChecked> labelPairs = null;

    /**
     * Replaces any slot unit that GoodsItem.NumberUnit.isNumberUnit accepts, in both the billing
     * unit and the actual unit columns.
     */
    private String defaultUnit;
    /**
     * When true, the client name appears only on the first slot row of each order.
     */
    private boolean hideRepeatedClientName;
    /**
     * Selects which kind items DaoHelper loads for the main and sub kind name maps.
     */
    private Long mchId;

    public OrderListReport(Context context, String title, boolean needHeader, ActivityBrief activity,
                           List<LabelPairChecked> labelPairs, String defaultUnit, boolean hideRepeatedClientName, Long mchId) {
        super(context, title, needHeader);
        this.activity = activity;
        this.labelPairs = labelPairs;
        this.defaultUnit = defaultUnit;
        this.hideRepeatedClientName = hideRepeatedClientName;
        this.mchId = mchId;
    }

    @Override
    protected List<Map<Integer, Object>> buildRows(List<OrderDetailPair> orders) {
        List<Map<Integer, Object>> items = new ArrayList<>();

        // Slots from all orders are pooled so loadGoodsItemsBySorts is called once for the whole
        // batch rather than per order; null orders and null sorted lists simply add nothing.
        List<GoodsSort> allOfSort = new ArrayList<>();
        if(null != orders){
            for(int i=0; i<orders.size(); i++){
                OrderRecord order = orders.get(i).order;
                if(null != order){
                    List<GoodsSort> sortedList = order.sortedList;
                    if(null != sortedList){
                        allOfSort.addAll(sortedList);
                    }
                }
            }
        }

        //难点在于：非商品信息它也是一行内容。
        //构造主/子类的名字和id之间的对应关系。

        ArrayMap<Long, String> indexOfMainKind = new ArrayMap<>();
        // Both maps go from kind mid to display name. Sub kinds of every main kind share one map,
        // so a sub kind mid repeated under two main kinds keeps the name put last.
        ArrayMap<Long, String> indexOfSubKind = new ArrayMap<>();

        List<MchKindItem> kindItemList = DaoHelper.getInstance().findKindItems(mchId);
        for(MchKindItem kindItem : kindItemList){
            indexOfMainKind.put(kindItem.mid, kindItem.getName());
            List<MchKindItem.MchSubKindItem> sub_kind = kindItem.sub_kind;
            if(null != sub_kind && sub_kind.size() > 0){
                for(MchKindItem.MchSubKindItem subKindItem : kindItem.sub_kind){
                    indexOfSubKind.put(subKindItem.mid, subKindItem.getName());
                }
            }
        }

        //构造商品信息和商品id的对应关系。
        List<GoodsItem> goodsItemList = ConsumptionKeyBuilder.loadGoodsItemsBySorts(allOfSort);
        // Goods items are keyed by getMid() and looked up per slot by getGid(); a slot whose goods
        // item was not loaded gets null, leaving its kind, goods code and price columns empty or
        // zero.
        ArrayMap<Integer, GoodsItem> indexOfAidItems = new ArrayMap<>();
        for(GoodsItem item : goodsItemList){
            indexOfAidItems.put(item.getMid(), item);
        }


        if(null != orders){
            // Declared outside the order loop, so numbering continues across orders: two orders
            // with 2 and 0 slots give rows 1, 2 and 3.
            int lineNumber = 0;

            for(int i=0; i<orders.size(); i++){
                OrderDetailPair pair = orders.get(i);
                ConsumptionDetail detail = pair.detail;
                OrderRecord order = pair.order;



                //开单日期
                String clientCompletedDate = "";
                // Without an order the billing date cell is empty.
                if(null != order){
                    clientCompletedDate = DateUtils.format("yyyy年MM月dd日",
                            order.finishTime);
                }

                //交货日期
                Long deliveryDate = null;
                // A delivery date is used only when both the delivery time object and its time2
                // are present; otherwise the column is empty.
                if(null != order && null != order.getDeliveryTimeX() && null != order.getDeliveryTimeX().time2){
                    deliveryDate = order.getDeliveryTimeX().time2;
                }

                String deliveryDateDesc = "";
                if(null != deliveryDate){
                    deliveryDateDesc = DateUtils.format("yyyy年MM月dd日", deliveryDate);
                }

                //线路
                String clientMchAuth = "";
                // The route column comes from the customer detail's getMch_auth, empty when that
                // is null.
                if(null != pair.detail.getMch_auth()){
                    clientMchAuth = pair.detail.getMch_auth();
                }

                //累计欠款 负数
                String oldFiat = NumberFormatUtils.formatPercent(-(int) pair.detail.getMoney());

                //订单编号
                String orderId = null;
                // The order number prefers the customer info's gzh_appid. TextUtils.isEmpty treats
                // null and "" alike, so either one falls back to orderNo, or to "" when there is
                // no order.
                if(null != order && null != order.getCustomerInfoX() && null != order.getCustomerInfoX().gzh_appid){
                    orderId = order.getCustomerInfoX().gzh_appid;
                }
                if(TextUtils.isEmpty(orderId)){
                    orderId = null!=order ? order.orderNo : "";
                }
                //卖家


                String tSeller = "";
                // The seller comes from the customer info's sub_openid and is filled on slot rows
                // and on the no-slot row alike.
                if(null != order && null != order.getCustomerInfoX()
                        && null != order.getCustomerInfoX().sub_openid){
                    tSeller = order.getCustomerInfoX().sub_openid;
                }


                //客户编号
                String customerId = "";
                // The client code comes from the detail's getMch_sn, empty when the detail or the
                // value is missing.
                if(null != detail && null != detail.getMch_sn()){
                    customerId = detail.getMch_sn();
                }


                //准备客户名字


                //目标，得到每一个对应的ConsumptionDetail对象。


                ArrayMap<PidAndBranchId, ConsumptionDetail> tempMap = new ArrayMap<>();

                // tempMap is keyed by prize id and branch id. Only branches with a positive mid
                // get a clone, and the undivided detail is stored under branch 0 after the clones,
                // so it overwrites any clone whose key equals that pair.
                if(null != detail){
                    //分店模式下，为每个分店生成一份ConsumptionDetail。
                    if(null != detail && detail.getBranchModeX()){
                        if(null != detail.getBranch() && detail.getBranch().size() > 0){
                            for(BranchItem branch : detail.getBranch()){
                                if(null != branch.mid && branch.mid > 0){
                                    ConsumptionDetail one = detail.getClone(branch.mid, branch.name, branch.tel);
                                    tempMap.put(new PidAndBranchId(one.getPrizeId(), one.getBranchIdX()), one);
                                }
                            }
                        }
                    }
                    tempMap.put(new PidAndBranchId(detail.getPrizeId(), 0L), detail);
                }

                //尝试在里面捞出当前order对应的那个detail对象。
                ConsumptionDetail orderDetail = null;
                if(null != order){
                    // The lookup builds a fresh PidAndBranchId, so it matches only if that class
                    // compares by value. If an order's pid and getBranchIdX() equal the key of a
                    // clone made in branch mode, that clone is used; a branch id not among the
                    // stored keys yields null.
                    orderDetail = tempMap.get(new PidAndBranchId(order.getPid(), order.getBranchIdX()));
                }
                //捞不到时使用原来的detail。

                if(null == orderDetail){
                    orderDetail = detail;
                }

                String code = "";
                // The client name column uses the resolved detail's username, so in branch mode it
                // can come from a branch clone rather than from the pair's own detail.
                if(null != orderDetail && null != orderDetail.getUsername()){
                    code = orderDetail.getUsername();
                }

                //-------------------------------------------------------------
                //每个商品一行。

                List<GoodsSort> sortList = null;
                if(null != order){
                    sortList = order.sortedList;
                }
                // Only an order with at least one slot takes this loop; an empty or missing slot
                // list goes to the single-row branch below.
                if(null != sortList && sortList.size() > 0){
                    for(int sortIndex=0; sortIndex<sortList.size(); sortIndex++){

                        GoodsSort slot = sortList.get(sortIndex);

                        // Incremented per slot, so one order with three slots consumes three
                        // consecutive numbers.
                        lineNumber++;
                        String lineNumberDesc = String.valueOf(lineNumber);


                        GoodsItem aidItem = indexOfAidItems.get(slot.getGid());

                        //客户信息
                        //线路
                        String str_routeName = clientMchAuth;
                        //开单日期
                        String str_clientCompletedDate = clientCompletedDate;
                        //交货日期
                        String str_deliveryDate = deliveryDateDesc;
                        //累计欠款
                        String str_oldFiat = oldFiat;
                        //订单编号
                        String str_orderId = orderId;
                        //客户名称
                        String str_clientName = code;

                        // For an order with three slots and the flag set, the name column reads
                        // name, "", "".
                        if(hideRepeatedClientName && sortIndex!=0){
                            str_clientName = "";
                        }

                        //客户编号
                        String str_customerId = customerId;

                        // sivMode requires a goods item, and sivInputMode additionally needs a
                        // positive getNumX(); so whenever sivInputMode holds, aidItem is non-null,
                        // which the piece count below relies on.
                        int has_aidItem = (null!=aidItem) ? 1 : 0;

                        boolean sivMode = has_aidItem==1 && aidItem.isEntireZhi();
                        boolean sivInputMode = sivMode && slot.getNumX()>0;

                        //主类
                        String mainKind = "";
                        {
                            // id is null when there is no goods item, and the map result is
                            // checked, so a kind id missing from the map leaves the column empty.
                            Object id = aidItem!=null ? aidItem.getMainKindMid() : null;
                            if(null != aidItem && null != indexOfMainKind.get(id)){
                                mainKind = indexOfMainKind.get(id);
                            }
                        }
                        //子类
                        String subKind = "";
                        {
                            Object id = aidItem!=null ? aidItem.getSubKindMid() : null;
                            if(null != aidItem && null != indexOfSubKind.get(id)){
                                subKind = indexOfSubKind.get(id);
                            }
                        }
                        //商品名称
                        String goodsName = "";
                        {
                            // Goods name and custom code come from the slot itself, while goodsId
                            // comes from the goods item's hs code, so the two code columns can
                            // differ for the same row.
                            if(null != slot.getName()){
                                goodsName = slot.getName();
                            }
                        }
                        //自定义编码
                        String diyCode = "";
                        {
                            if(null != slot.getHsCode()){
                                diyCode = slot.getHsCode();
                            }
                        }
                        //商品编号
                        String goodsId = "";
                        {
                            if(null != aidItem && null != aidItem.getHsCode()){
                                goodsId = aidItem.getHsCode();
                            }
                        }
                        //结算单位
                        String unit = "";
                        {
                            // Priority: in sivInputMode the ZHI unit value wins regardless of the
                            // slot unit; otherwise a number unit becomes defaultUnit; otherwise
                            // any non-null slot unit is used; otherwise "".
                            if(sivInputMode){
                                unit = GoodsItem.WeightUnit.ZHI.getValue();
                            } else if(GoodsItem.NumberUnit.isNumberUnit(slot.getUnit())){
                                unit = defaultUnit;
                            } else if(null != slot.getUnit()){
                                unit = slot.getUnit();
                            }
                        }

                        //单价
                        //准备
                        double finalPriceResult = 0;

                        // A price is looked up only when there is a goods item, a detail and a
                        // non-empty address1; the first PriceHistory returned for that goods mid
                        // and address is used.
                        if(null != aidItem && null!=pair.detail && !TextUtils.isEmpty(pair.detail.address1)){

                            String address = pair.detail.address1;
                            List<PriceHistory> list = DaoHelper.getInstance().findPriceHistories(aidItem.getMid(), address);

                            if(list.size() > 0){
                                Integer anInt = list.get(0).price;

                                // The stored integer price is applied only when the billing unit
                                // and the goods item's unit pass isUnitTypeTheSame. It is rounded
                                // with roundWeight for the goods unit, then converted from the
                                // goods unit into the billing unit; if any check fails, the price
                                // stays 0.
                                if(null!=anInt && GoodsItem.NumberUnit.isUnitTypeTheSame(unit, aidItem.unit)){
                                    int roundMeBeforeDivision = anInt.intValue();
                                    double roundWeight = OrderDisplayHelper.roundWeight(aidItem.unit, roundMeBeforeDivision);
                                    finalPriceResult = UnitUtils.convertUnit(aidItem.unit, unit, roundWeight);
                                }
                            }
                        }

                        String unitPriceDesc = NumberFormatUtils.formatTwoDecimals(finalPriceResult);

                        //判断规格信息的取值规则
                        String specOfSiv;
                        // Outside sivMode, a slot whose getOrderNet() has integer part 0 shows
                        // getNote3(); every other slot shows the second element of
                        // getNumberUnitAndNote(). Null from either becomes "".
                        if(!sivMode && slot.getOrderNet().intValue()==0){
                            specOfSiv = slot.getNote3();
                        } else {
                            specOfSiv = slot.getNumberUnitAndNote().second;
                        }
                        if(null == specOfSiv){
                            specOfSiv = "";
                        }

                        //进货折合结算数量
                        String orderNetWithTwoDecimal;
                        // In sivInputMode the raw getNumX() is shown as is; otherwise
                        // getOrderNetX() is rounded down for the billing unit and formatted to two
                        // decimals.
                        if(sivInputMode){
                            orderNetWithTwoDecimal = String.valueOf(slot.getNumX());
                        } else {
                            double withoutDecimal = OrderDisplayHelper.roundWeightDown(unit, slot.getOrderNetX());
                            orderNetWithTwoDecimal = NumberFormatUtils.formatTwoDecimals(withoutDecimal);
                        }
                        //进货折合结算件数

                        String orderNetWithOneDecimal;
                        // The piece count exists only in sivInputMode and is formatted from
                        // getNumX() and the goods item's getVipLevel(); every other slot leaves
                        // the cell empty.
                        if(sivInputMode){
                            orderNetWithOneDecimal = SortOrderUtil.formatPieceCount(slot.getNumX(), aidItem.getVipLevel());
                        } else {
                            orderNetWithOneDecimal = "";
                        }


                        //实拣数量
                        String actualUnit = "";
                        // Same rules as the billing unit minus the sivInputMode case, so the
                        // actual unit never switches to the ZHI value.
                        if(GoodsItem.NumberUnit.isNumberUnit(slot.getUnit())){
                            actualUnit = defaultUnit;
                        } else if(null != slot.getUnit()){
                            actualUnit = slot.getUnit();
                        }
                        // The actual net is rounded down for the actual unit and formatted as a
                        // padded two-decimal value.
                        double roundedActualWeight = OrderDisplayHelper.roundWeightDown(actualUnit, slot.getActualNetX());
                        String actualWightDesc = NumberFormatUtils.formatTwoDecimalsPadded(roundedActualWeight);
                        //实拣指数
                        String zhiNumberDesc = String.valueOf(slot.getZhiNumber());
                        //实拣件数
                        String boxNumberDesc = String.valueOf(slot.getBoxNumber());

                        // Cells follow labelPairs order, one per checked pair whose fieldName
                        // matches a branch below; a checked pair with an unknown fieldName adds no
                        // cell.
                        List<Object> temp = new ArrayList<>();

                        if(null != labelPairs){
                            for(LabelPairChecked labelPair : labelPairs){
                                if(!labelPair.checked){
                                    continue;
                                }


                                if(LabelPairChecked.FieldName.lineNumber.name().equals(labelPair.fieldName)){
                                    temp.add(lineNumberDesc);
                                } else if(LabelPairChecked.FieldName.billingDate.name().equals(labelPair.fieldName)){
                                    temp.add(str_clientCompletedDate);
                                } else if(LabelPairChecked.FieldName.deliveryDate.name().equals(labelPair.fieldName)){
                                    temp.add(str_deliveryDate);
                                } else if(LabelPairChecked.FieldName.routeName.name().equals(labelPair.fieldName)){
                                    temp.add(str_routeName);
                                } else if(LabelPairChecked.FieldName.orderNumber1.name().equals(labelPair.fieldName)){
                                    temp.add(str_orderId);
                                } else if(LabelPairChecked.FieldName.addUpDebt.name().equals(labelPair.fieldName)){
                                    //累计欠款只在订单的第一行展示。
                                    temp.add(sortIndex==0 ? str_oldFiat : "");
                                } else if(LabelPairChecked.FieldName.clientName.name().equals(labelPair.fieldName)){
                                    // Holds the resolved client name, or "" after the first slot
                                    // row when hideRepeatedClientName is set.
                                    temp.add(str_clientName);
                                } else if(LabelPairChecked.FieldName.clientCode.name().equals(labelPair.fieldName)){
                                    temp.add(str_customerId);
                                } else if(LabelPairChecked.FieldName.mainKind.name().equals(labelPair.fieldName)){
                                    temp.add(mainKind);
                                } else if(LabelPairChecked.FieldName.subKind.name().equals(labelPair.fieldName)){
                                    temp.add(subKind);
                                } else if(LabelPairChecked.FieldName.goodsName.name().equals(labelPair.fieldName)){
                                    temp.add(goodsName);
                                } else if(LabelPairChecked.FieldName.goodsCode.name().equals(labelPair.fieldName)){
                                    temp.add(diyCode);
                                } else if(LabelPairChecked.FieldName.goodsOwnCode.name().equals(labelPair.fieldName)){
                                    temp.add(goodsId);
                                } else if(LabelPairChecked.FieldName.billingUnit.name().equals(labelPair.fieldName)){
                                    temp.add(unit);
                                } else if(LabelPairChecked.FieldName.billingNumber.name().equals(labelPair.fieldName)){
                                    temp.add(orderNetWithTwoDecimal);
                                } else if(LabelPairChecked.FieldName.actualUnit.name().equals(labelPair.fieldName)){
                                    temp.add(actualUnit);
                                } else if(LabelPairChecked.FieldName.actualQuantity.name().equals(labelPair.fieldName)){
                                    temp.add(actualWightDesc);
                                } else if(LabelPairChecked.FieldName.actualZhiNumber.name().equals(labelPair.fieldName)){
                                    temp.add(zhiNumberDesc);
                                } else if(LabelPairChecked.FieldName.actualPieceNumber.name().equals(labelPair.fieldName)){
                                    temp.add(boxNumberDesc);
                                } else if(LabelPairChecked.FieldName.unitPrice.name().equals(labelPair.fieldName)){
                                    temp.add(unitPriceDesc);
                                } else if(LabelPairChecked.FieldName.billingPieceNumber.name().equals(labelPair.fieldName)){
                                    temp.add(orderNetWithOneDecimal);
                                } else if(LabelPairChecked.FieldName.specificationNote.name().equals(labelPair.fieldName)){
                                    temp.add(specOfSiv);
                                } else if(LabelPairChecked.FieldName.seller1.name().equals(labelPair.fieldName)){
                                    temp.add(tSeller);
                                }
                            }
                        }

                        // The row is added even when labelPairs is null, in which case it is built
                        // from an empty cell list.
                        Map<Integer, Object> row = ReportCell.cellsFrom(context,
                                temp, 400, 1);
                        items.add(row);

                    }
                } else {
                    // A slotless order shares the same running counter, so its row takes the next
                    // number in sequence.
                    lineNumber++;
                    String lineNumberDesc = String.valueOf(lineNumber);

                    //没有商品的订单也占一行。
                    List<Object> temp = new ArrayList<>();

                    if (null != labelPairs) {
                        for (LabelPairChecked labelPair : labelPairs) {
                            if(!labelPair.checked){
                                continue;
                            }

                            // Order-level columns get the same values as on slot rows, every
                            // goods-level column is "", and debt and client name are always shown
                            // because this is the order's only row.
                            if (LabelPairChecked.FieldName.lineNumber.name().equals(labelPair.fieldName)) {
                                temp.add(lineNumberDesc) ;
                            } else if (LabelPairChecked.FieldName.billingDate.name().equals(labelPair.fieldName)) {
                                temp.add(clientCompletedDate);
                            } else if (LabelPairChecked.FieldName.deliveryDate.name().equals(labelPair.fieldName)) {
                                temp.add(deliveryDateDesc);
                            } else if (LabelPairChecked.FieldName.routeName.name().equals(labelPair.fieldName)) {
                                temp.add(clientMchAuth);
                            } else if (LabelPairChecked.FieldName.orderNumber1.name().equals(labelPair.fieldName)) {
                                temp.add(orderId);
                            } else if (LabelPairChecked.FieldName.addUpDebt.name().equals(labelPair.fieldName)) {
                                temp.add(oldFiat);
                            } else if (LabelPairChecked.FieldName.clientName.name().equals(labelPair.fieldName)) {
                                temp.add(code);
                            } else if (LabelPairChecked.FieldName.clientCode.name().equals(labelPair.fieldName)) {
                                temp.add(customerId);
                            } else if (LabelPairChecked.FieldName.mainKind.name().equals(labelPair.fieldName)) {
                                temp.add("");
                            } else if (LabelPairChecked.FieldName.subKind.name().equals(labelPair.fieldName)) {
                                temp.add("");
                            } else if (LabelPairChecked.FieldName.goodsName.name().equals(labelPair.fieldName)) {
                                temp.add("");
                            } else if (LabelPairChecked.FieldName.goodsCode.name().equals(labelPair.fieldName)) {
                                temp.add("");
                            } else if (LabelPairChecked.FieldName.goodsOwnCode.name().equals(labelPair.fieldName)) {
                                temp.add("");
                            } else if (LabelPairChecked.FieldName.billingUnit.name().equals(labelPair.fieldName)) {
                                temp.add("");
                            } else if (LabelPairChecked.FieldName.billingNumber.name().equals(labelPair.fieldName)) {
                                temp.add("");
                            } else if (LabelPairChecked.FieldName.actualUnit.name().equals(labelPair.fieldName)) {
                                temp.add("");
                            } else if (LabelPairChecked.FieldName.actualQuantity.name().equals(labelPair.fieldName)) {
                                temp.add("");
                            } else if (LabelPairChecked.FieldName.actualZhiNumber.name().equals(labelPair.fieldName)) {
                                temp.add("");
                            } else if (LabelPairChecked.FieldName.actualPieceNumber.name().equals(labelPair.fieldName)) {
                                temp.add("");
                            } else if (LabelPairChecked.FieldName.unitPrice.name().equals(labelPair.fieldName)) {
                                temp.add("");
                            } else if (LabelPairChecked.FieldName.billingPieceNumber.name().equals(labelPair.fieldName)) {
                                temp.add("");
                            } else if (LabelPairChecked.FieldName.specificationNote.name().equals(labelPair.fieldName)) {
                                temp.add("");
                            } else if (LabelPairChecked.FieldName.seller1.name().equals(labelPair.fieldName)) {
                                temp.add(tSeller);
                            }
                        }
                    }

                    // Same cellsFrom call and arguments as the slot rows, so both row kinds share
                    // one layout.
                    Map<Integer, Object> row = ReportCell.cellsFrom(context,
                            temp, 400, 1);
                    items.add(row);
                }

            }
        }


        return items;
    }

    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        // The footer is a single title cell spanning getTotalWidth(), followed by a repeat of the
        // column header row built from headerTags.
        Map<Integer, Object> row1 = ReportCell.singleCellMap(context, "开单清单统计", getTotalWidth(), Gravity.START);
        Map<Integer, Object> row2 = ReportCell.cellsFrom(context,
                headerTags, 400, 1);
        rows.add(row1);
        rows.add(row2);
        return rows;
    }

    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        // No rows are appended; null is returned rather than an empty list.
        return null;
    }


    @Override
    protected void prepareHeader() {
        List<Object> cells = new ArrayList<>();
        if(null != labelPairs){
            for(LabelPairChecked labelPair : labelPairs){
                // Same checked filter as buildRows, keeping header cells aligned with data cells
                // column by column.
                if(!labelPair.checked){
                    continue;
                }
                cells.add(labelPair.printTag);
            }
        }
        // Replaces headerTags on each call; null labelPairs yields an empty list rather than null.
        headerTags = cells;
    }


}
