package com.evvilio.zennedor.common.helper;

import android.content.Context;
import android.view.Gravity;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.zennedor.model.ExcelForm;
import com.evvilio.zennedor.model.ExcelPrintItem;
import com.evvilio.zennedor.model.ExcelPrintItemX;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.SalesStaItem;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.GoodsStock;

import app.order.print.SortOrderUtil;
import app.client.common.util.tools.ExcelHelper;
import app.client.common.util.tools.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 场景化 ExcelForm 构建工具，负责将各种业务数据拼装成 Excel 表单。
 */
public class ExcelFormBuilder {

    /**
     * 构建按客户分拣明细 ExcelForm
     */
    public static ExcelForm buildCustomerSortForm(Context ctx, ActivityBrief ab,
                                                   List<ClientSortStaItem> sortList,
                                                   String customerName,
                                                   boolean hasBorder) {
        // Every column is 400 wide, so the table width is the column count times 400. The 13
        // headers here give 5200, which is also the width of each title row.
        final int width = 400;
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        List<String> headerStrList = new ArrayList<>();
        headerStrList.add("客户名称");
        headerStrList.add("批次号");
        headerStrList.add("产品名称");
        headerStrList.add("品名");
        headerStrList.add("产品规格");
        headerStrList.add("单位");
        headerStrList.add("只数");
        headerStrList.add("件数");
        headerStrList.add("数量");
        headerStrList.add("均重");
        headerStrList.add("数量(司马斤)");
        headerStrList.add("备注");
        headerStrList.add("产品条码");
        // fillNum is the header count. Each data row must add exactly this many cells in the same
        // order as the headers.
        int fillNum = headerStrList.size();
        final int tableTotalWidth = fillNum * width;
        readExcelList.add(ExcelPrintItem.getMap(new ExcelPrintItem(ctx, "按客户分拣明细表", tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItem.getMap(new ExcelPrintItem(ctx, customerName, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItem.getMap(ctx, headerStrList, width, Gravity.CENTER_HORIZONTAL));

        // With a null list the form holds only the two title rows and the header row.
        if (sortList != null) {
            // Goods are looked up across every customer's sorts at once, so a gid shared by two
            // customers maps to a single GoodsItem.
            List<GoodsSort> allGoodsSorts = new ArrayList<>();
            for (ClientSortStaItem item : sortList) {
                if (item.goodsSortList != null) {
                    allGoodsSorts.addAll(item.goodsSortList);
                }
            }
            Map<Integer, GoodsItem> gidGoods = SortOrderUtil.mapGidToGoodsFromSorts(allGoodsSorts);

            for (int i = 0; i < sortList.size(); i++) {
                ClientSortStaItem sortItem = sortList.get(i);
                for (int j = 0; j < sortItem.goodsSortList.size(); j++) {
                    GoodsSort sort = sortItem.goodsSortList.get(j);
                    // A gid with no match gives null, which leaves the 品名 cell empty.
                    GoodsItem goodsItem = gidGoods.get(sort.getGid());

                    // 客户名称只在该客户的第一行显示
                    String tbFirstColumn = sortItem.pidName == null ? "" : sortItem.pidName;
                    if (j != 0) tbFirstColumn = "";
                    String unit = sort.unit == null ? "" : sort.unit;
                    String exp = sort.getExp() != null ? sort.getExp() : "";
                    String name = sort.getName() != null ? sort.getName() : "";
                    String agentNo = goodsItem == null || goodsItem.agentNo == null ? "" : goodsItem.agentNo;
                    String goodsAttribute = sort.getSpecification() != null ? sort.getSpecification() : "";
                    int zhiCount = sort.getZhiNumber();
                    int jianCount = sort.getBoxNumber();
                    String tbSum = OrderDisplayHelper.formatWithUnit(unit, (long) sort.getActualNetX());
                    String tbJuns;
                    // A zero count leaves the average blank instead of dividing by zero. For
                    // example, a net of 1000 over 8 birds gives 125 before the per-unit downward
                    // rounding and the two-decimal format.
                    if (zhiCount != 0) {
                        double juns = MathUtils.divide2((double) sort.getActualNetX(), (double) zhiCount);
                        juns = OrderDisplayHelper.roundWeightDown(unit, juns);
                        tbJuns = NumberFormatUtils.formatTwoDecimals(juns);
                    } else {
                        tbJuns = "";
                    }
                    // A standard number unit is kept as it is. Every other unit is rounded as
                    // SIMAJIN, which matches the 数量(司马斤) header.
                    String standardUnit = GoodsItem.NumberUnit.isStandard(unit)
                            ? unit : GoodsItem.WeightUnit.SIMAJIN.getValue();
                    String tbTotal = NumberFormatUtils.formatTwoDecimals(
                            OrderDisplayHelper.roundWeightDown(standardUnit, sort.getActualNetX()));
                    // The second value of the pair fills the 备注 column. A null becomes an empty
                    // cell below.
                    String tbNum = (String) sort.getNumberUnitAndNote().second;
                    String orderNo = sort.orderNo == null ? "" : sort.orderNo;

                    // The thirteen cells are added in header order, and the order number falls
                    // under the 产品条码 header.
                    List<String> rowList = new ArrayList<>();
                    rowList.add(tbFirstColumn);
                    rowList.add(exp);
                    rowList.add(name);
                    rowList.add(agentNo);
                    rowList.add(goodsAttribute);
                    rowList.add(unit);
                    rowList.add(String.valueOf(zhiCount));
                    rowList.add(String.valueOf(jianCount));
                    rowList.add(tbSum);
                    rowList.add(tbJuns);
                    rowList.add(tbTotal);
                    rowList.add(tbNum != null ? tbNum : "");
                    rowList.add(orderNo);
                    readExcelList.add(ExcelPrintItem.getMap(ctx, rowList, width, Gravity.CENTER_HORIZONTAL));
                }
            }
        }

        // Padding is applied to every row, including the single-cell title rows, so each map
        // reaches fillNum cells.
        if (hasBorder) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelHelper.fillBlankCells(map, fillNum);
            }
        }

        // Each row adds the height of its first ExcelPrintItem only, so every cell in a row is
        // taken to share one height. Keys are read as 0..size-1, so a map with gaps can add
        // nothing.
        int totalHeight = 0;
        for (Map<Integer, Object> readMap : readExcelList) {
            for (int i = 0; i < readMap.size(); i++) {
                Object obj = readMap.get(i);
                if (obj instanceof ExcelPrintItem) {
                    totalHeight += ((ExcelPrintItem) obj).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm form = new ExcelForm();
        form.readExcelList = readExcelList;
        // The width is the fixed column sum. It is not measured from the content.
        form.totalWidth = tableTotalWidth;
        form.totalHeight = totalHeight;
        return form;
    }

    /**
     * 调用带额外标志的重载，该标志固定为 false
     */
    public static ExcelForm buildPoultryForm(Context ctx,
                                              String strTitle,
                                              List<GoodsStock> listGoodsStock,
                                              String strNumber,
                                              String strUnit,
                                              boolean isCheckGrade,
                                              boolean hasBorder,
                                              boolean hasNote,
                                              boolean unitIsNumber) {
        return buildSortNetWeightForm(ctx, strTitle, listGoodsStock, strNumber,
                strUnit, isCheckGrade, hasBorder, hasNote, unitIsNumber, false);
    }

    /**
     * 构建出入库订单明细 ExcelForm
     */
    public static ExcelForm buildOrderForm(Context ctx,
                                            List<GoodsStock> listGoodsStock,
                                            OrderRecord orderRecord,
                                            String strTitle,
                                            boolean readerBorder) {
        // The quantity column keeps two decimals and rounds half up.
        final int reserverWei = ReserveDecimals.TwoWei.getValue();
        final int reserverSi = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();

        final int width = 400;
        // A new SimpleDateFormat is made on each call, so no instance of this non-thread-safe
        // class is shared.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        String strDate = ctx.getString(R.string.print_sale_date) + DateUtils.format(simpleDateFormat, orderRecord.finishTime);

        // Order types other than out-stock and in-stock leave this empty, but its title row is
        // still added.
        String strType = "";
        if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.OutStockOrder.getValue()) {
            String miText = OutStockType.getDescribe(orderRecord.getPaytype());
            // A type with no description is shown as an empty placeholder in the resource text.
            strType = ctx.getString(R.string.print_sale_out_type, miText != null ? miText : "");
        } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.InStockOrder.getValue()) {
            String miText = InStockType.getDescribe(orderRecord.getPaytype());
            strType = ctx.getString(R.string.print_sale_in_type, miText != null ? miText : "");
        }

        String strCustomer = ctx.getString(R.string.print_sale_custom, orderRecord.getName());
        // The same address fills the 发货往来单位 cell of every row.
        String strAddress = orderRecord.getAddress() != null ? orderRecord.getAddress() : "";

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        // Cells are Objects, so counts and quantities go in as boxed numbers rather than strings.
        List<Object> headerStrList = new ArrayList<>();
        headerStrList.add("批次号");
        headerStrList.add("产品名称");
        headerStrList.add("产品规格");
        headerStrList.add("产品品级");
        headerStrList.add("产品分类");
        headerStrList.add("单位");
        headerStrList.add("只数");
        headerStrList.add("件数");
        headerStrList.add("数量");
        headerStrList.add("发货往来单位");
        headerStrList.add("产品条码");
        int fillNum = headerStrList.size();
        final int tableTotalWidth = fillNum * width;

        readExcelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(ctx, strTitle, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(ctx, strDate, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(ctx, strType, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(ctx, strCustomer, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItemX.getMap(ctx, headerStrList, width, Gravity.CENTER_HORIZONTAL));

        if (listGoodsStock != null) {
            for (GoodsStock stock : listGoodsStock) {
                // A stock without primary sorts adds no rows.
                List<GoodsSort> listGoodsSort = stock.primarySorts;
                if (listGoodsSort == null) {
                    continue;
                }
                for (GoodsSort goodsSort : listGoodsSort) {
                    // The unit comes from the stock, so all sorts of one stock share it.
                    String unit = stock.stockName;//单位
                    if (unit == null) unit = "";
                    String exp = goodsSort.getExp();//批次号
                    if (exp == null) exp = "";
                    String name = goodsSort.getName();//产品名称
                    if (name == null) name = "";
                    String goodsAttribute = goodsSort.getSpecification();//产品规格
                    if (goodsAttribute == null) goodsAttribute = "";
                    // A null group id falls back to the Genuine grade. A null description becomes
                    // an empty cell below.
                    String type = stock.stockGroupId != null
                            ? GoodsItem.GoodsGrade.getDescribe(stock.stockGroupId)
                            : GoodsItem.GoodsGrade.Genuine.getDescribe();
                    String categories = stock.stockBrand;//产品分类
                    if (categories == null) categories = "";
                    int zhiCount = goodsSort.getZhiNumber();//只数
                    int boxCount = goodsSort.getBoxNumber();//件数
                    // The net is first rounded down for the unit and then formatted to two
                    // decimals, half up.
                    double tbForm = LocalDecimalFormat.getDecimalFormat(
                            OrderDisplayHelper.roundWeightDown(unit, goodsSort.getActualNetX()),
                            reserverWei, reserverSi);
                    goodsSort.getTraceList();
                    String orderNo = goodsSort.orderNo == null ? "" : goodsSort.orderNo;

                    List<Object> rowList = new ArrayList<>();
                    rowList.add(exp);
                    rowList.add(name);
                    rowList.add(goodsAttribute);
                    rowList.add(type != null ? type : "");
                    rowList.add(categories);
                    rowList.add(unit);
                    rowList.add(zhiCount);
                    rowList.add(boxCount);
                    rowList.add(tbForm);
                    rowList.add(strAddress);
                    rowList.add(orderNo);
                    readExcelList.add(ExcelPrintItemX.getMap(ctx, rowList, width, Gravity.CENTER_HORIZONTAL));
                }
            }
        }

        // Padding covers the title and header rows as well as the data rows.
        if (readerBorder) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelHelper.fillBlankCells(map, fillNum);
            }
        }

        // Only ExcelPrintItemX cells are counted here, so a row holding other cell types adds no
        // height.
        int totalHeight = 0;
        for (Map<Integer, Object> readMap : readExcelList) {
            for (int i = 0; i < readMap.size(); i++) {
                Object obj = readMap.get(i);
                if (obj instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) obj).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm form = new ExcelForm();
        form.readExcelList = readExcelList;
        form.totalWidth = tableTotalWidth;
        form.totalHeight = totalHeight;
        return form;
    }

    /**
     * 构建分拣汇总表格 ExcelForm
     */
    public static ExcelForm buildLineItemForm(Context ctx,
                                               String strTitle,
                                               List<GoodsStock> listGoodsStock,
                                               String strNumber,
                                               String strUnit,
                                               boolean isCheckGrade,
                                               boolean hasBorder) {
        final int reserverWei = ReserveDecimals.TwoWei.getValue();//小数点后两位有效
        final int reserverSi = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();//四舍五入

        final int width = 400;
        // The subtitle is the resource text followed directly by strUnit, with no separator.
        String formatStr = ctx.getString(R.string.goods_stock_message) + strUnit;
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        List<Object> headerStrList = new ArrayList<>();
        headerStrList.add("行号");
        headerStrList.add("商品分类");
        headerStrList.add("商品名称");
        headerStrList.add("数量单位");
        headerStrList.add("分拣数量");
        headerStrList.add("分拣件数");
        headerStrList.add("分拣只数");
        // The grade column is optional. Seven columns give a width of 2800, and eight give 3200.
        if (isCheckGrade) headerStrList.add("品级");
        int fillNum = headerStrList.size();
        final int tableTotalWidth = fillNum * width;

        readExcelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(ctx, strTitle, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(ctx, formatStr, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItemX.getMap(ctx, headerStrList, width, Gravity.CENTER_HORIZONTAL));

        if (listGoodsStock != null) {
            int count = 0;
            for (GoodsStock stock : listGoodsStock) {
                // Number units are shown as strNumber. Any other unit is shown as the stock's own
                // name.
                String numberUnit = GoodsItem.NumberUnit.isNumberUnit(stock.stockName)
                        ? strNumber : stock.stockName;
                List<Object> rowList = new ArrayList<>();
                // Row numbers start at 1.
                rowList.add(++count);//行号
                String a = stock.stockBrand;//商品分类
                if (a == null) a = "";
                rowList.add(a);
                a = stock.stockCode;//商品名称
                if (a == null) a = "";
                rowList.add(a);
                rowList.add(numberUnit != null ? numberUnit : "");//数量单位
                // Rounding uses the displayed unit, which may be strNumber and not the stock name.
                rowList.add(LocalDecimalFormat.getDecimalFormat(
                        OrderDisplayHelper.roundWeightDown(numberUnit, stock.inCount),
                        reserverWei, reserverSi));//分拣数量
                rowList.add(stock.outCount);//分拣件数
                rowList.add(stock.remainCount);//分拣只数
                // This cell is added only when the grade header exists, which keeps the row length
                // equal to fillNum.
                if (isCheckGrade) rowList.add(stock.getStockCategory() != null ? stock.getStockCategory() : "");
                readExcelList.add(ExcelPrintItemX.getMap(ctx, rowList, width, Gravity.CENTER_HORIZONTAL));
            }
        }

        if (hasBorder) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelHelper.fillBlankCells(map, fillNum);
            }
        }

        int totalHeight = 0;
        for (Map<Integer, Object> readMap : readExcelList) {
            for (int i = 0; i < readMap.size(); i++) {
                Object obj = readMap.get(i);
                if (obj instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) obj).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm form = new ExcelForm();
        form.readExcelList = readExcelList;
        form.totalWidth = tableTotalWidth;
        form.totalHeight = totalHeight;
        return form;
    }

    /**
     * 构建采购汇总表格 ExcelForm
     */
    public static ExcelForm buildPurchaseSummaryForm(Context ctx,
                                                      String title,
                                                      String date,
                                                      List<SalesStaItem> itemList,
                                                      String strTitleUnit,
                                                      boolean hasBorder) {
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        List<Object> headerStrList = new ArrayList<>();
        final int width = 400;
        headerStrList.add("行号");
        headerStrList.add("一级分类");
        headerStrList.add("二级分类");
        headerStrList.add("商品名称");
        headerStrList.add("数量单位");
        headerStrList.add("采购数量");
        headerStrList.add("供应商名称");
        headerStrList.add("开单日期");
        int fillNum = headerStrList.size();
        final int tableTotalWidth = fillNum * width;

        // Title rows here use the direct text overload instead of wrapping an item first.
        readExcelList.add(ExcelPrintItemX.getMap(ctx, title, tableTotalWidth, Gravity.START));
        readExcelList.add(ExcelPrintItemX.getMap(ctx, ctx.getString(R.string.activity_date_txt, date), tableTotalWidth, Gravity.START));
        readExcelList.add(ExcelPrintItemX.getMap(ctx, headerStrList, width, Gravity.CENTER_HORIZONTAL));

        // The total is an int accumulator of the raw nets of number-unit items. It is converted
        // for display once, at the end.
        int totalNumber = 0;
        if (itemList != null) {
            int count = 0;
            for (SalesStaItem item : itemList) {
                boolean bNumber = GoodsItem.NumberUnit.isNumberUnit(item.getUnit());
                item.getGoodsItem();
                String unit = item.getUnit();
                String mainName = item.getMainKindName();
                String childName = item.getSubKindName();
                String goodsName = item.getName();
                // 合计只累加数量单位的商品
                if (bNumber) totalNumber += item.getNet();
                // Each note becomes its own row, so row numbers count notes, not items.
                for (ItemNote itemNote : item.getItemNoteList()) {
                    // intValue drops any fraction of the note net before conversion. For example,
                    // 12.7 becomes 12.
                    double number = OrderDisplayHelper.convertNumberByUnit(
                            unit, itemNote.getNet().intValue(), 2);
                    String to = itemNote.getTOName();
                    // A finish time of zero or less leaves the date blank.
                    String toFinishTime = itemNote.getTOFinishTimeX() > 0
                            ? DateUtils.format("yyyy年MM月dd日", itemNote.getTOFinishTimeX()) : "";
                    List<Object> rowList = new ArrayList<>();
                    rowList.add(++count);
                    rowList.add(mainName);
                    rowList.add(childName);
                    rowList.add(goodsName);
                    rowList.add(unit);
                    rowList.add(number);
                    rowList.add(to);
                    rowList.add(toFinishTime);
                    readExcelList.add(ExcelPrintItemX.getMap(ctx, rowList, width, Gravity.CENTER_HORIZONTAL));
                }
            }
        }

        // The sum is converted with strTitleUnit for every item, not with each item's own unit.
        double total = OrderDisplayHelper.convertNumberByUnit(strTitleUnit, totalNumber, 2);
        List<Object> headerStrLists = new ArrayList<>();
        // The nulls pad the total row to the 8 header columns. 合计 falls under 商品名称, the unit under
        // 数量单位, and the total under 采购数量.
        headerStrLists.add(null);
        headerStrLists.add(null);
        headerStrLists.add(null);
        headerStrLists.add("合计");
        headerStrLists.add(strTitleUnit);
        headerStrLists.add(total);
        headerStrLists.add(null);
        headerStrLists.add(null);
        // The total row is always added, even when itemList is null.
        readExcelList.add(ExcelPrintItemX.getMap(ctx, headerStrLists, width, Gravity.CENTER_HORIZONTAL));

        // Padding runs after the total row is added, so that row is padded too.
        if (hasBorder) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelHelper.fillBlankCells(map, fillNum);
            }
        }

        int totalHeight = 0;
        for (Map<Integer, Object> readMap : readExcelList) {
            for (int i = 0; i < readMap.size(); i++) {
                Object obj = readMap.get(i);
                if (obj instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) obj).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm form = new ExcelForm();
        form.readExcelList = readExcelList;
        form.totalWidth = tableTotalWidth;
        form.totalHeight = totalHeight;
        return form;
    }

    /**
     * 构建转序单表格 ExcelForm（含转出/转入库存）
     */
    public static ExcelForm buildTransferForm(Context ctx,
                                               String strTitle,
                                               ConsumptionDetail consumptionDetail,
                                               List<GoodsStock> listInStock,
                                               List<GoodsStock> listOutStock,
                                               String strNumber,
                                               String strUnit,
                                               boolean isCheckGrade,
                                               boolean hasBorder) {
        final int reserverWei = ReserveDecimals.TwoWei.getValue();
        final int reserverSi = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();

        final int width = 400;
        String formatStr = ctx.getString(R.string.goods_stock_message) + strUnit;
        // With no detail the department column is empty on every row.
        String bumenName = consumptionDetail != null ? consumptionDetail.getUsername() : "";
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        List<Object> headerStrList = new ArrayList<>();
        headerStrList.add("行号");
        headerStrList.add("部门");
        headerStrList.add("转序方式");
        headerStrList.add("商品分类");
        headerStrList.add("商品名称");
        headerStrList.add("数量单位");
        headerStrList.add("转序数量");
        headerStrList.add("件数");
        headerStrList.add("只数");
        if (isCheckGrade) headerStrList.add("品级");
        int fillNum = headerStrList.size();
        final int tableTotalWidth = fillNum * width;

        readExcelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(ctx, strTitle, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(ctx, formatStr, tableTotalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItemX.getMap(ctx, headerStrList, width, Gravity.CENTER_HORIZONTAL));

        // One counter serves both lists, so numbering continues from the out rows into the in
        // rows. For example, 3 out and 2 in give 1–3 and then 4–5.
        int count = 0;
        // Out rows are written before in rows, even though listInStock is the earlier parameter.
        if (listOutStock != null) {
            for (GoodsStock stock : listOutStock) {
                String numberUnit = GoodsItem.NumberUnit.isNumberUnit(stock.stockName)
                        ? strNumber : stock.stockName;
                List<Object> rowList = new ArrayList<>();
                rowList.add(++count);//行号
                rowList.add(bumenName);//部门
                rowList.add("转出");//转序方式
                String a = stock.stockBrand;
                if (a == null) a = "";
                rowList.add(a);//商品分类
                a = stock.stockCode;
                if (a == null) a = "";
                rowList.add(a);//商品名称
                rowList.add(numberUnit != null ? numberUnit : "");//数量单位
                rowList.add(LocalDecimalFormat.getDecimalFormat(
                        OrderDisplayHelper.roundWeightDown(numberUnit, stock.inCount),
                        reserverWei, reserverSi));//转序数量
                rowList.add(stock.outCount);//件数
                rowList.add(stock.remainCount);//只数
                if (isCheckGrade) rowList.add(stock.getStockCategory() != null ? stock.getStockCategory() : "");
                readExcelList.add(ExcelPrintItemX.getMap(ctx, rowList, width, Gravity.CENTER_HORIZONTAL));
            }
        }
        // In rows repeat the out-row layout exactly, with only the 转序方式 cell differing.
        if (listInStock != null) {
            for (GoodsStock stock : listInStock) {
                String numberUnit = GoodsItem.NumberUnit.isNumberUnit(stock.stockName)
                        ? strNumber : stock.stockName;
                List<Object> rowList = new ArrayList<>();
                rowList.add(++count);//行号
                rowList.add(bumenName);//部门
                rowList.add("转入");
                String a = stock.stockBrand;
                if (a == null) a = "";
                rowList.add(a);//商品分类
                a = stock.stockCode;
                if (a == null) a = "";
                rowList.add(a);//商品名称
                rowList.add(numberUnit != null ? numberUnit : "");//数量单位
                rowList.add(LocalDecimalFormat.getDecimalFormat(
                        OrderDisplayHelper.roundWeightDown(numberUnit, stock.inCount),
                        reserverWei, reserverSi));//转序数量
                rowList.add(stock.outCount);//件数
                rowList.add(stock.remainCount);//只数
                if (isCheckGrade) rowList.add(stock.getStockCategory() != null ? stock.getStockCategory() : "");
                readExcelList.add(ExcelPrintItemX.getMap(ctx, rowList, width, Gravity.CENTER_HORIZONTAL));
            }
        }

        // Padding follows both loops so every out and in row reaches fillNum cells.
        if (hasBorder) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelHelper.fillBlankCells(map, fillNum);
            }
        }

        int totalHeight = 0;
        for (Map<Integer, Object> readMap : readExcelList) {
            for (int i = 0; i < readMap.size(); i++) {
                Object obj = readMap.get(i);
                if (obj instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) obj).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm form = new ExcelForm();
        form.readExcelList = readExcelList;
        form.totalWidth = tableTotalWidth;
        form.totalHeight = totalHeight;
        return form;
    }
}
