/*
 * Builds the rows of a sales-order detail sheet, one 25-cell row for each filtered item note of
 * each order. buildRows first gathers the distinct goods ids and prize ids, loads goods items and
 * consumption details in two DaoHelper batch calls, and indexes them in maps for lookup during the
 * row loop. While emitting rows it adds box price, box count, amount and net weight into instance
 * fields. buildAppendRows reads those fields for its subtotal row, so it must run after buildRows;
 * the fields are never reset, so a second buildRows on the same instance adds onto earlier totals.
 * prepareHeader fills headerTags, which buildFooterRows emits under a title cell.
 */
package app.export.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;

import app.order.print.PrintOrderHelper;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 销货单明细报表数据构造
 */
public class OrderDetailSheet extends ExportDataBuilder<OrderRecord> {

    /**
     * Its isPoultrySortMode or isStoreMode result decides whether the box price and box count
     * cells are filled or left null, both in each row and in the subtotal row.
     */
    private ActivityBrief activity;

    /**
     * Fixed in the constructor and passed with carryType to every
     * LocalDecimalFormat.getDecimalFormat call, so all numeric cells share one precision and
     * rounding mode.
     */
    private int decimalDigits;

    private int carryType;

    /**
     * Passed to PrintOrderHelper.sortItemNotes, which chooses and orders the item notes that
     * become rows for each order.
     */
    private Long categoryId;

    /**
     * When non-empty, it replaces the unit of any item whose unit is not standard, and the price
     * is converted into it. It is also the unit used to round the total net weight in the
     * subtotal.
     */
    private String standardUnit;

    /**
     * Running totals are added in buildRows and read only by buildAppendRows. totalAmount keeps
     * the same scale as each row's sellPrice and is divided by 100 only when formatted.
     */
    private int totalBoxPrice = 0;

    private int totalBoxCount = 0;

    private double totalAmount = 0;

    private double totalNetWeight = 0;

    public OrderDetailSheet(Context context, String sheetName,
                            boolean needSubTotal,
                            ActivityBrief activity,
                            Long category,
                            String standardUnit) {
        // The two defaults set below apply to every row and to the subtotal row; no setter changes
        // them.
        super(context, sheetName, needSubTotal);
        this.activity = activity;
        this.categoryId = category;
        this.standardUnit = standardUnit;
        this.decimalDigits = ReserveDecimals.TwoWei.getValue(); //销售单明细报表默认 2 位
        this.carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue(); //销售单明细报表默认四舍五入
    }

    @Override
    protected List<Map<Integer, Object>> buildRows(List<OrderRecord> dataList) {
        List<Map<Integer, Object>> rows =  new ArrayList<>();
        if (dataList != null) {
            // The contains checks keep each goods id and prize id once, so the batch queries
            // receive distinct keys.
            List<Integer> goodsItemIds = new ArrayList<>();
            List<String> prizeIds = new ArrayList<>();
            for (OrderRecord order : dataList) {
                List<ItemNote> list = order.getItemNote();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        ItemNote itemNote = list.get(i);
                        if (!goodsItemIds.contains(itemNote.getGid())) {
                            goodsItemIds.add(itemNote.getGid());
                        }
                    }
                }
                if (!prizeIds.contains(order.getPid())) {
                    prizeIds.add(order.getPid());
                }
            }

            //商品分类
            List<GoodsItem> list = DaoHelper.getInstance().getGoodsItemsByMid(goodsItemIds);
            // One query for all orders instead of one per order; the results are matched back by
            // prize id in detailArrayMap.
            List<ConsumptionDetail> detailsList = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(prizeIds);

            // Keyed by goods mid. If two items share a mid, the later one wins, and only its
            // mainKindName is shown.
            androidx.collection.SimpleArrayMap<Integer, GoodsItem> kindMap = new androidx.collection.ArrayMap<>();
            if (list != null) {
                for (GoodsItem item : list) {
                    kindMap.put(item.getMid(), item);
                }
            }

            // Keyed by prize id, so every order with the same pid gets the same remark, addresses
            // and note.
            androidx.collection.SimpleArrayMap<String, ConsumptionDetail> detailArrayMap = new androidx.collection.ArrayMap<>();
            if (detailsList != null) {
                for (ConsumptionDetail item : detailsList) {
                    detailArrayMap.put(item.getPrizeId(), item);
                }
            }

            for (OrderRecord order : dataList) {
                //发货时间
                Long deliveryTime = null;
                // The delivery date is used only when both the wrapper and its time2 are present;
                // otherwise the cell is an empty string.
                if (order.getDeliveryTimeX() != null && order.getDeliveryTimeX().time2 != null){
                    deliveryTime = order.getDeliveryTimeX().time2;
                }
                String deliveryTimeString = "";
                if (deliveryTime != null) {
                    deliveryTimeString = DateUtils.format("yyyy年MM月dd日", deliveryTime);
                }
                String finishTime = DateUtils.format("yyyy年MM月dd日", order.finishTime);

                //单据编号
                String appid = order.orderNo;
                // The document-number cell shows the customer's gzh_appid when it is non-empty and
                // falls back to the order number otherwise.
                if (order.getCustomerInfoX() != null && !TextUtils.isEmpty(order.getCustomerInfoX().gzh_appid)) {
                    appid = order.getCustomerInfoX().gzh_appid;
                }
                String appidTwo = "";
                if (order.getCustomerInfoX() != null && order.getCustomerInfoX().sub_openid != null){
                    appidTwo = order.getCustomerInfoX().sub_openid;
                }
                String clientName = order.name != null ? order.name : "";
                ConsumptionDetail detail = detailArrayMap.get(order.getPid());
                CustomerInfo customerInfo = order.getCustomerInfoX();
                String useDepartment = "";
                if (customerInfo != null && customerInfo.sub_appid != null) {
                    useDepartment = customerInfo.sub_appid;
                }
                String supplier = "";
                if (customerInfo != null && !TextUtils.isEmpty(customerInfo.gzh_openid)) {
                    supplier =  order.getCustomerInfoX().gzh_openid;
                }
                String remark = detail != null && detail.remark != null ? detail.remark : "";

                String clientAddress1 = detail != null && detail.address1 != null ? detail.address1 : "";
                String clientAddress2 = detail != null && detail.address2 != null ? detail.address2 : "";
                String clientLabel = detail != null && detail.note != null ? detail.note : "";

                // The same categoryId filter is applied to every order. Rows are emitted in the
                // order this helper returns.
                List<ItemNote> filterItemNoteList = PrintOrderHelper.sortItemNotes(order, categoryId, SortType.EITHER);
                if (filterItemNoteList != null) {
                    for (int i = 0; i < filterItemNoteList.size(); i++) {
                        ItemNote itemNote = filterItemNoteList.get(i);
                        String goodsName = itemNote.getName();
                        String unit = itemNote.unit;
                        // An item with a non-standard unit is shown in standardUnit, and its price
                        // is converted into that unit at the convertUnit call below. Items with a
                        // standard unit keep their own unit.
                        if (!TextUtils.isEmpty(standardUnit) && !GoodsItem.NumberUnit.isStandard(itemNote.unit)) {
                            unit = standardUnit;
                        }
                        String goodsBarCode = itemNote.hs_code != null ? itemNote.hs_code : "";

                        String goodsKinsName = "";
                        GoodsItem goodsItem = kindMap.get(itemNote.gid);
                        if (goodsItem != null && goodsItem.mainKindName != null) {
                            goodsKinsName = goodsItem.mainKindName;
                        }
                        int taxPercent = 0;
                        if (itemNote.tbox != null) {
                            taxPercent = itemNote.tbox.intValue();
                        }

                        int taxPrice = 0;
                        if (itemNote.tboxPrice != null) {
                            taxPrice = itemNote.tboxPrice.intValue();
                        }
                        // Net quantity is rounded down according to the display unit. This rounded
                        // value drives both the quantity cell and the sell amount.
                        double netX = OrderDisplayHelper.roundWeightDown(unit, itemNote.net.intValue());

                        // Only items whose original unit is a number unit add to the net-weight
                        // total. They add the unrounded integer net, not netX.
                        if (GoodsItem.NumberUnit.isNumberUnit(itemNote.unit)) {
                            totalNetWeight += itemNote.getNetX().intValue();
                        }
                        // Unit price converted from the item's own unit to the display unit chosen
                        // above; if the two are equal, the price is expected to pass through
                        // unchanged.
                        double rawPrice = UnitUtils.convertUnit(itemNote.unit, unit, itemNote.getUpriceX().doubleValue());
                        // Tax-free unit price is rawPrice divided by (1 + taxPercent/100). For
                        // example, rawPrice 1100 at 10% gives 1100 / 1.1 = 1000, which the cell
                        // later shows as 10.00 after division by 100.
                        double price2 = MathUtils.divide2(rawPrice, MathUtils.divide2(taxPercent, 100.0) + 1);
                        // Sell amount stays in rawPrice's scale, e.g. rawPrice 1000 times netX 3
                        // gives 3000, shown as 30.00.
                        double sellPrice = rawPrice * netX;
                        int taxAmount = 0;
                        int orderPieceNum1 = 0;
                        // Each crate option adds its price to the row's box price and its number
                        // to the row's box count; a null list leaves both at 0.
                        if (itemNote.getTboxList() != null) {
                            for (CrateOption option : itemNote.getTboxList()) {
                                int w = option.weight;
                                taxAmount += option.price;
                                orderPieceNum1 += option.getNumberX().intValue();
                            }
                        }
                        // Totals are added for every row whatever the activity mode; the mode only
                        // decides whether they are displayed.
                        totalBoxPrice += taxAmount;
                        totalBoxCount += orderPieceNum1;
                        totalAmount += sellPrice;
                        Double decimalSellWeight = LocalDecimalFormat.getDecimalFormat(netX, decimalDigits, carryType);
                        Double boxPriceDouble = null;
                        // A null value leaves the cell blank in modes other than poultry-sort and
                        // store.
                        if (activity.isPoultrySortMode() || activity.isStoreMode()) {
                            boxPriceDouble = (double) taxAmount;
                        }

                        Double boxCountDouble = null;
                        if (activity.isPoultrySortMode() || activity.isStoreMode()) {
                            boxCountDouble = (double) orderPieceNum1;
                        }

                        // The integer tax price, the unit prices and the sell amount are divided
                        // by 100 before formatting. For example, taxPrice 250 becomes 2.50 with
                        // two digits.
                        Double taxAmountDouble = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(taxPrice, 100.0), decimalDigits, carryType);
                        Double basicPriceDouble = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(rawPrice, 100.0), decimalDigits, carryType);
                        Double taxfreeUnitPriceDouble = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(price2, 100.0), decimalDigits, carryType);
                        Double sellPriceDouble = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(sellPrice, 100.0), decimalDigits, carryType);
                        String remark2 = "";
                        if (itemNote.note != null) {
                            remark2 = itemNote.note;
                        }
                        String clientRemark = "";
                        if (itemNote.introduce != null) {
                            clientRemark = itemNote.introduce;
                        }
                        // Cell positions 9, 10, 11 and 16 (box price, box count, quantity, sell
                        // amount) line up with the totals that buildAppendRows places at the same
                        // indexes. Reordering here must be mirrored in the subtotal row.
                        List<Object> columnSet = new ArrayList<>();
                        columnSet.add(finishTime);
                        columnSet.add(deliveryTimeString);
                        columnSet.add(appid);
                        columnSet.add(clientName);
                        columnSet.add(useDepartment);
                        columnSet.add(goodsName);
                        columnSet.add(goodsBarCode);
                        columnSet.add(goodsKinsName);
                        columnSet.add(unit);
                        columnSet.add(boxPriceDouble);
                        columnSet.add(boxCountDouble);
                        columnSet.add(decimalSellWeight);
                        columnSet.add(taxPercent + "%");
                        columnSet.add(taxAmountDouble);
                        columnSet.add(taxfreeUnitPriceDouble);
                        columnSet.add(basicPriceDouble);
                        columnSet.add(sellPriceDouble);
                        columnSet.add(remark2);
                        columnSet.add(supplier);
                        columnSet.add(clientAddress2);
                        columnSet.add(remark);
                        columnSet.add(clientAddress1);
                        columnSet.add(clientLabel);
                        columnSet.add(appidTwo);
                        columnSet.add(clientRemark);
                        // Each item note becomes exactly one row, converted to a cell map keyed by
                        // column index.
                        Map<Integer, Object> dataRow = ReportCell.cellsFrom(context, columnSet, 400, 1);
                        rows.add(dataRow);

                    }
                }
            }
        }
        return rows;
    }

    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        //新增footer信息
        List<Map<Integer, Object>> infoList = new ArrayList<>();
        // Same mode check as the per-row cells, so the subtotal shows box totals only when the
        // rows show them.
        Double taxTotalDouble = null;
        if (activity.isPoultrySortMode() || activity.isStoreMode()) {
            taxTotalDouble = (double) totalBoxPrice;
        }
        Double orderCountDouble = null;
        if (activity.isPoultrySortMode() || activity.isStoreMode()) {
            orderCountDouble = (double) totalBoxCount;
        }

        // The net-weight total is rounded down in standardUnit, then formatted with the sheet's
        // digits and rounding mode.
        Double decimalNetWeightDouble = LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(standardUnit, totalNetWeight),  decimalDigits, carryType);
        // Example: a totalAmount of 123456 shows as 1234.56.
        Double totalAmountDouble = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(totalAmount, 100.0),  decimalDigits, carryType);
        List<Object> footerData = new ArrayList<>();
        // Label at index 0, blanks pad to 25 cells so each total sits under its row column: 9, 10,
        // 11 and 16.
        footerData.add("小计");
        footerData.add("");
        footerData.add("");
        footerData.add("");
        footerData.add("");
        footerData.add("");
        footerData.add("");
        footerData.add("");
        footerData.add("");
        footerData.add(taxTotalDouble);
        footerData.add(orderCountDouble);
        footerData.add(decimalNetWeightDouble);
        footerData.add("");
        footerData.add("");
        footerData.add("");
        footerData.add("");
        footerData.add(totalAmountDouble);
        footerData.add("");
        footerData.add("");
        footerData.add("");
        footerData.add("");
        footerData.add("");
        footerData.add("");
        footerData.add("");
        footerData.add("");

        Map<Integer, Object>  footerRows = ReportCell.cellsFrom(context, footerData, 400, 1);
        //合计行
        infoList.add(footerRows);
        return infoList;
    }

    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> infoList = new ArrayList<>();
        int totalWidth = getTotalWidth();
        Map<Integer, Object> headDataRows = ReportCell.singleCellMap(context, "销货单明细", totalWidth, Gravity.START);
        infoList.add(headDataRows);
        Map<Integer, Object> headerDataRows = ReportCell.cellsFrom(context, headerTags, 400, 1);
        infoList.add(headerDataRows);
        return infoList;
    }


    @Override
    protected void prepareHeader() {
        //header
        List<Object> header = new ArrayList<>();
        header.add("开单日期");
        header.add("发货日期");
        header.add("单据编号");
        header.add("客户名称");
        header.add("使用部门");
        header.add("产品名称");
        header.add("商品编码");
        header.add("商品分类");
        header.add("单位");
        header.add("只数");
        header.add("框数");
        header.add("发货数量");
        header.add("税率");
        header.add("税额");
        header.add("未税单价");
        header.add("含税单价");
        header.add("销售金额");
        header.add("规格备注");
        header.add("线路名称");
        header.add("区域");
        header.add("客户地址");
        header.add("客户类型");
        header.add("客户备注");
        header.add("业务员");
        header.add("供货商");
        this.headerTags = header;
    }


}
