package com.evvilio.zennedor.common.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.ExcelForm;
import com.evvilio.zennedor.model.ExcelPrintItem;
import com.evvilio.zennedor.model.ExcelPrintItemX;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.api.bean.TraceList;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.GoodsStock;

import app.log.Logger;
import app.order.print.PrintOrderHelper;
import app.shop.base.util.helper.ExcelHelper;
import app.shop.base.util.helper.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.UnitUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static builders that turn records into an ExcelForm: a list of rows, each a map from column
 * index to cell, plus the total width and height of the sheet.
 */
public class ExcelFormBuilder {
    
    /**
     * 构建销售明细表格
     */
    public static ExcelForm createSalesDetailForm(Context context,
                                                  ActivityBrief brief,
                                                  SubShopInfo subShopInfo,
                                                  List<OrderRecord> orderRecordList,
                                                  List<GoodsItem> goodsItemList,
                                                  List<ConsumptionDetail> consumptionList,
                                                  String order_unit,
                                                  boolean enableFactoryNote) {
        ExcelForm excelForm = new ExcelForm();
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        // Every displayed number is kept to two decimals, rounding half up. For example, 2.125 is
        // shown as 2.13.
        int ACCURACY = ReserveDecimals.TwoWei.getValue();
        int ROUNDTYPE = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
        
        // 生成商品map
        ArrayMap<String, GoodsItem> goodsItemArrayMap = new ArrayMap<>();
        if (goodsItemList != null) {
            for (GoodsItem goodsItem : goodsItemList) {
                // If two goods share a mid, the later one in the list wins.
                goodsItemArrayMap.put(goodsItem.getMid(), goodsItem);
            }
        }
        
        // 生成consumption-map
        ArrayMap<Long, ConsumptionDetail> consumptionDetailArrayMap = new ArrayMap<>();
        if (consumptionList != null) {
            for (ConsumptionDetail consumptionDetail : consumptionList) {
                // If two details share a prize id, the later one wins.
                consumptionDetailArrayMap.put(consumptionDetail.getPrizeId(), consumptionDetail);
            }
        }
        
        // 列标题
        List<Object> columnList = new ArrayList<>();
        columnList.add("开单日期");
        columnList.add("发货日期");
        columnList.add("单据编号");
        columnList.add("客户名称");
        columnList.add("使用部门");
        columnList.add("产品名称");
        columnList.add("商品编码");
        columnList.add("商品分类");
        columnList.add("单位");
        columnList.add("只数");
        columnList.add("框数");
        columnList.add("发货数量");
        columnList.add("税率");
        columnList.add("税额");
        columnList.add("未税单价");
        columnList.add("含税单价");
        columnList.add("销售金额");
        columnList.add("规格备注");
        columnList.add("线路名称");
        columnList.add("区域");
        columnList.add("客户地址");
        columnList.add("客户类型");
        columnList.add("客户备注");
        columnList.add("业务员");
        columnList.add("供货商");
        
        // Every column is 400 wide, so 25 headers give a width of 10000. The title cell spans that
        // full width.
        int columnWidth = 1 * 400;
        columnWidth *= columnList.size();
        
        // 添加标题
        Map<Integer, Object> valueMap0 = new ArrayMap<>();
        valueMap0.put(0, new ExcelPrintItemX(context, "销货单明细", columnWidth, Gravity.START));
        readExcelList.add(valueMap0);
        
        // The header row comes second, after the title row. Data rows follow, and the summary row
        // comes last.
        Map<Integer, Object> valueMap1 = ExcelPrintItemX.getMap(context, columnList, 400, Gravity.CENTER_HORIZONTAL);
        readExcelList.add(valueMap1);
        
        double totalCash = 0.0D;
        int total_tbox_price = 0;
        int total_tbox = 0;
        double total_number = 0.0D;
        if (orderRecordList != null) {
            for (OrderRecord orderRecord : orderRecordList) {
                // The delivery date cell is left empty when the order has no delivery time.
                Long deliverytime = orderRecord.getDeliveryTimeX() != null ?
                        orderRecord.getDeliveryTimeX().time2 : null;
                String deliverydate = deliverytime != null ?
                        DateUtils.format("yyyy年MM月dd日", deliverytime) : "";
                String complete_time = DateUtils.format("yyyy年MM月dd日", orderRecord.finishTime);
                // 单据编号 -- 优先取公众号appid再取orderNo
                String order_id;
                if (orderRecord.getCustomerInfoX() != null &&
                        !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid)) {
                    order_id = orderRecord.getCustomerInfoX().gzh_appid;
                } else {
                    order_id = orderRecord.orderNo;
                }
                String sub_openid = "";
                if (orderRecord.getCustomerInfoX() != null && orderRecord.getCustomerInfoX().sub_openid != null) {
                    sub_openid = orderRecord.getCustomerInfoX().sub_openid;
                }
                // 客户名称
                String client_name = orderRecord.name;
                if (client_name == null) {
                    client_name = "";
                }
                // When no consumption detail matches the order's pid, the four columns taken from
                // it are left empty.
                ConsumptionDetail consumptionDetail = consumptionDetailArrayMap.get(orderRecord.getPid());
                // 客户子商户
                String subAppId = "";
                CustomerInfo customerInfo = orderRecord.getCustomerInfoX();
                if (customerInfo != null && customerInfo.sub_appid != null) {
                    subAppId = customerInfo.sub_appid;
                }
                // 客户公众号openid
                String gzhOpenId = "";
                if (customerInfo != null && !TextUtils.isEmpty(customerInfo.gzh_openid)) {
                    gzhOpenId = orderRecord.getCustomerInfoX().gzh_openid;
                }
                // 客户地址列
                String dept = consumptionDetail != null ? consumptionDetail.remark : null;
                if (dept == null) {
                    dept = "";
                }
                // 客户类型列
                String area = consumptionDetail != null ? consumptionDetail.address1 : null;
                if (area == null) {
                    area = "";
                }
                // 区域列
                String address = consumptionDetail != null ? consumptionDetail.address2 : null;
                if (address == null) {
                    address = "";
                }
                // 客户备注列
                String note = consumptionDetail != null ? consumptionDetail.note : null;
                if (note == null) {
                    note = "";
                }
                // subShopInfo must be non-null whenever there is at least one order. brief must be
                // non-null in every case, because the totals below read it even when there are no
                // orders.
                List<ItemNote> itemNoteList = PrintOrderHelper.sortItemNotes(orderRecord, subShopInfo.mch_id, SortType.EITHER);
                // An order with no item notes produces no rows at all, only a log line.
                if (itemNoteList != null && itemNoteList.size() > 0) {
                    for (int j = 0; j < itemNoteList.size(); j++) {
                        ItemNote itemNote = itemNoteList.get(j);
                        // 产品名称
                        String item_name = itemNote.getName();
                        // 计量单位
                        String unit = !TextUtils.isEmpty(order_unit) && !GoodsItem.NumberUnit.isStandard(itemNote.unit) ?
                                order_unit : itemNote.unit;
                        // 商品编码
                        String hs_code = itemNote.hs_code;
                        if (hs_code == null) {
                            hs_code = "";
                        }
                        // 品类1级
                        String goodsKind = "";
                        GoodsItem goodsItem = goodsItemArrayMap.get(itemNote.gid);
                        if (goodsItem != null && goodsItem.mainKindName != null) {
                            goodsKind = goodsItem.mainKindName;
                        }
                        // A missing box value or box price counts as 0.
                        int singleTbox = itemNote.tbox != null ? itemNote.tbox : 0;
                        int singleTboxPrice = itemNote.tboxPrice != null ? itemNote.tboxPrice : 0;
                        double singleNet = OrderDisplayHelper.roundWeightDown(unit, itemNote.net.intValue());
                        // 计算出只数
                        if (GoodsItem.NumberUnit.isNumberUnit(itemNote.unit)) {
                            // The count total grows only for items sold by number. Weight-based
                            // items add nothing to it.
                            total_number += itemNote.getNetX().intValue();
                        }
                        // 单价、税价
                        double singlePrice = itemNote.getUpriceX();
                        // The price is converted from the item's own unit into the displayed unit
                        // before the no-tax price and the line amount are derived from it.
                        singlePrice = UnitUtils.convertUnit(itemNote.unit, unit, singlePrice);
                        // The no-tax price divides the tax-inclusive price by one plus the rate as
                        // a percent. With a rate of 13 and a price of 1130 this gives 1000. A null
                        // rate becomes 0, so the no-tax price equals the price.
                        double singleNoTaxPrice = MathUtils.divide2(singlePrice, 1.0D + MathUtils.divide2(singleTbox, 100.0D));
                        // Amounts stay in hundredths until display. They are divided by 100 only
                        // when formatted, so 12345 is shown as 123.45.
                        double singleCash = singlePrice * singleNet;
                        // 汇总框的价格与数量
                        int singleTboxPriceLocal = 0;
                        int totalQuantity = 0;
                        if (itemNote.getTboxList() != null) {
                            // The box prices and box counts of all crate options on the line are
                            // summed. A null list leaves both sums at 0.
                            for (CrateOption crateOption : itemNote.getTboxList()) {
                                int weight = crateOption.weight;
                                singleTboxPriceLocal = singleTboxPriceLocal + crateOption.price;
                                totalQuantity = totalQuantity + crateOption.getNumberX();
                            }
                        }
                        total_tbox_price += singleTboxPriceLocal;
                        total_tbox += totalQuantity;
                        totalCash += singleCash;
                        Double singleNet_Double = (Double) LocalDecimalFormat.getDecimalFormat(singleNet, ACCURACY, ROUNDTYPE);
                        // 只有分拣或门店模式才显示只数和框数
                        Double singleQuantity_Double = brief.isPoultrySortMode() || brief.isStoreMode() ? singleTboxPriceLocal * 1.0d : null;
                        Double totalQuantity_Double = brief.isPoultrySortMode() || brief.isStoreMode() ? totalQuantity * 1.0d : null;
                        Double singleTbox_Double = (Double) LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(singleTboxPrice, 100D), ACCURACY, ROUNDTYPE);
                        Double singlePrice_Double = (Double) LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(singlePrice, 100D), ACCURACY, ROUNDTYPE);
                        Double singleNoTaxPrice_Double = (Double) LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(singleNoTaxPrice, 100D), ACCURACY, ROUNDTYPE);
                        Double singleCash_Double = (Double) LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(singleCash, 100D), ACCURACY, ROUNDTYPE);
                        // 规格备注
                        String specification = itemNote.note;
                        if (specification == null) {
                            specification = "";
                        }
                        // 供货商备注
                        String factoryNote = itemNote.introduce != null ? itemNote.introduce : "";
                        // Cells are placed by list position. Adding or moving one here means
                        // changing the header list and the summary row at the same position.
                        List<Object> itemList = new ArrayList<>();
                        itemList.add(complete_time);
                        itemList.add(deliverydate);
                        itemList.add(order_id);
                        itemList.add(client_name);
                        itemList.add(subAppId);
                        itemList.add(item_name);
                        itemList.add(hs_code);
                        itemList.add(goodsKind);
                        itemList.add(unit);
                        itemList.add(singleQuantity_Double);
                        itemList.add(totalQuantity_Double);
                        itemList.add(singleNet_Double);
                        itemList.add(singleTbox + "%");
                        itemList.add(singleTbox_Double);
                        itemList.add(singleNoTaxPrice_Double);
                        itemList.add(singlePrice_Double);
                        itemList.add(singleCash_Double);
                        itemList.add(specification);
                        itemList.add(gzhOpenId);
                        itemList.add(address);
                        itemList.add(dept);
                        itemList.add(area);
                        itemList.add(note);
                        itemList.add(sub_openid);
                        itemList.add(factoryNote);
                        Map<Integer, Object> valueMapI = ExcelPrintItemX.getMap(context, itemList, 400, Gravity.CENTER_HORIZONTAL);
                        readExcelList.add(valueMapI);
                    }
                } else {
                    Logger.log("ExcelFormHelper", "order_id = " + orderRecord.getOrderId() + " item_note size = 0");
                }
            }
        }
        
        Double total_tbox_price_Double = brief.isPoultrySortMode() || brief.isStoreMode() ? total_tbox_price * 1.0d : null;
        Double total_number_Double = brief.isPoultrySortMode() || brief.isStoreMode() ? total_tbox * 1.0d : null;
        // The count total is rounded down according to the order-level unit before it is
        // formatted.
        Double total_number_Double_local = (Double) LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(order_unit, total_number), ACCURACY, ROUNDTYPE);
        Double totalCash_Double = (Double) LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(totalCash, 100D), ACCURACY, ROUNDTYPE);
        
        // The summary row has the same 25 positions as the header. Totals sit at positions 9 to 11
        // and 16, and every other position is an empty string.
        List<Object> summaryList = new ArrayList<>();
        summaryList.add("小计");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add(total_tbox_price_Double);
        summaryList.add(total_number_Double);
        summaryList.add(total_number_Double_local);
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add(totalCash_Double);
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        summaryList.add("");
        
        Map<Integer, Object> valueMapX = ExcelPrintItemX.getMap(context, summaryList, 400, Gravity.CENTER_HORIZONTAL);
        readExcelList.add(valueMapX);
        
        // 根据 readExcelList 计算 totalHeight
        int totalHeight = 0;
        
        // Each row adds the height of its first ExcelPrintItemX cell only, then stops. The title
        // row adds its single title cell. A row holding no such cell adds nothing.
        for (Map<Integer, Object> map : readExcelList) {
            // Blank cells are filled in before heights are measured, and only when
            // enableFactoryNote is set. Otherwise rows keep whatever cells getMap produced.
            if (enableFactoryNote) {
                ExcelHelper.fillBlankCells(map, columnList.size());
            }
            for (int i = 0; i < map.size(); i++) {
                // The Integer key i is autoboxed, so cells are looked up by column position
                // starting at 0.
                Object obj = map.get(i);
                if (obj instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) obj).getItemHeight();
                    break;
                }
            }
        }
        
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = columnWidth;
        excelForm.totalHeight = totalHeight;
        
        return excelForm;
    }

    /**
     * 构建出库清单表格
     */
    public static ExcelForm createDeliveryListForm(Context context,
                                                   List<GoodsStock> goodsStockList,
                                                   boolean enableFactoryNote) {
        // Builds one row for each GoodsSort under each GoodsStock, below a title row and a header
        // row of 13 columns.
        ExcelForm excelForm = new ExcelForm();
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        // 列标题
        List<String> columnList = new ArrayList<>();
        columnList.add("批次号");
        columnList.add("产品名称");
        columnList.add("品名");
        columnList.add("产品规格");
        columnList.add("产品品级");
        columnList.add("产品分类");
        columnList.add("单位");
        columnList.add("只数");
        columnList.add("件数");
        columnList.add("数量");
        columnList.add("客户名称");
        columnList.add("发货往来单位");
        columnList.add("产品条码");

        int columnWidth = 1 * 400;
        columnWidth *= columnList.size();

        // 添加标题
        Map<Integer, Object> valueMap0 = new ArrayMap<>();
        valueMap0.put(0, new ExcelPrintItem(context, "出货清单", columnWidth, Gravity.START));
        readExcelList.add(valueMap0);

        Map<Integer, Object> valueMap1 = ExcelPrintItem.getMap(context, columnList, 400, Gravity.CENTER_HORIZONTAL);
        readExcelList.add(valueMap1);

        if (goodsStockList != null) {
            for (GoodsStock goodsStock : goodsStockList) {
                List<GoodsSort> goodsSortList = goodsStock.primarySorts;
                // A stock with no sorts adds no rows.
                if (goodsSortList == null) {
                    continue;
                }
                for (GoodsSort goodsSort : goodsSortList) {
                    // Null text fields become empty strings, so every row gets all 13 cells.
                    String expno = goodsStock.stockName != null ? goodsStock.stockName : "";
                    String barcode = goodsSort.getExp() != null ? goodsSort.getExp() : "";
                    String sortName = goodsSort.getName() != null ? goodsSort.getName() : "";
                    String unit = goodsStock.stockUnit != null ? goodsStock.stockUnit : "";
                    String specification = goodsSort.getSpecification() != null ? goodsSort.getSpecification() : "";
                    // When a stock has no group id, the grade falls back to the Genuine
                    // description.
                    String group = goodsStock.stockGroupId != null ? GoodsItem.GoodsGrade.getDescribe(goodsStock.stockGroupId) : GoodsItem.GoodsGrade.Genuine.getDescribe();
                    String outKind = goodsStock.stockBrand != null ? goodsStock.stockBrand : "";
                    int boxnum = goodsSort.getZhiNumber();
                    int chestnum = goodsSort.getBoxNumber();
                    // The actual net is truncated toward zero to a whole number before it is
                    // formatted.
                    long net = (long) goodsSort.getActualNetX();
                    // The formatted quantity depends on the stock name as well as on the net
                    // amount.
                    String net_str = OrderDisplayHelper.formatGoodsNumber(expno, net);
                    String specification_note = goodsSort.getNote1() != null ? goodsSort.getNote1() : "";
                    String bizHouse1 = "";
                    TraceList traceList = goodsSort.getTraceListX();
                    if (traceList != null && traceList.origincountry != null) {
                        bizHouse1 = traceList.origincountry;
                    }
                    String bizHouse2 = goodsSort.orderNo != null ? goodsSort.orderNo : "";

                    List<String> itemList = new ArrayList<>();
                    itemList.add(barcode);
                    itemList.add(sortName);
                    itemList.add(unit);
                    itemList.add(specification);
                    itemList.add(group != null ? group : "");
                    itemList.add(outKind);
                    itemList.add(expno);
                    // Counts are written as text, so 0 appears as "0" rather than as an empty
                    // cell.
                    itemList.add(String.valueOf(boxnum));
                    itemList.add(String.valueOf(chestnum));
                    itemList.add(net_str);
                    itemList.add(specification_note);
                    itemList.add(bizHouse1);
                    itemList.add(bizHouse2);
                    Map<Integer, Object> valueMapI = ExcelPrintItem.getMap(context, itemList, 400, Gravity.CENTER_HORIZONTAL);
                    readExcelList.add(valueMapI);
                }
            }
        }

        // 根据 readExcelList 计算 totalHeight
        int totalHeight = 0;

        for (Map<Integer, Object> map : readExcelList) {
            if (enableFactoryNote) {
                ExcelHelper.fillBlankCells(map, columnList.size());
            }
            for (int i = 0; i < map.size(); i++) {
                Object obj = map.get(i);
                // This form is built from ExcelPrintItem cells, so the height loop must test for
                // that type. Testing for ExcelPrintItemX would give a height of 0.
                if (obj instanceof ExcelPrintItem) {
                    totalHeight += ((ExcelPrintItem) obj).getItemHeight();
                    break;
                }
            }
        }

        // The width is the column count times 400, so 13 columns give 5200.
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = columnWidth;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }

}
