package com.evvilio.zennedor.common.helper;

import android.content.Context;
import android.util.ArrayMap;
import android.view.Gravity;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ExcelForm;
import com.evvilio.zennedor.model.ExcelPrintItem;
import com.evvilio.zennedor.model.ExcelPrintItemX;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.TraceList;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.GoodsStock;

import app.util.ExcelHelper;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds Excel print forms, among them the transfer, sort and batch-query sheets.
 */
public class ExcelFormBuilder {

    /**
     * Builds the transfer sheet: a title row, a company and order row, a header row, then one row
     * per crate option, first for outStocks marked 转出 and then for inStocks marked 转入. Null stock
     * lists produce a table with only the three leading rows. The total width is the column count
     * times 400, and the height is the sum of the row heights.
     */
    public static ExcelForm buildTransferForm(Context context, String title,
                                              ConsumptionDetail detail, List<GoodsStock> inStocks,
                                              List<GoodsStock> outStocks, String defaultUnit, String orderNo,
                                              boolean showGrade, boolean showBatch, boolean showTime,
                                              boolean fillBlank) {
        // Every weight cell uses two decimals with half-up carry.
        int precisionLength2 = ReserveDecimals.TwoWei.getValue();
        int decimalFormatType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();

        // The second row joins the company name with orderNo. A null orderNo is appended as the
        // text "null".
        String titleAtribute1 = context.getString(R.string.manager_company_name) + orderNo;

        String applyer = "";
        // Without a consumption detail, the department column is left empty on every row.
        if (detail != null) {
            applyer = detail.getUsername();
        }

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        int serialNum = 1;
        int n;
        List<Object> excelDataList = new ArrayList<>();
        excelDataList.add("行号");
        excelDataList.add("部门");
        excelDataList.add("转序方式");
        excelDataList.add("商品分类");
        excelDataList.add("商品名称");
        excelDataList.add("数量单位");
        excelDataList.add("转序数量");
        excelDataList.add("只数");
        excelDataList.add("均重");
        if (showGrade) {
            excelDataList.add("品级");
        }
        if (showBatch) {
            excelDataList.add("批次号");
        }
        if (showTime) {
            excelDataList.add("分拣时间");
        }
        excelDataList.add("客户名称");
        excelDataList.add("标签编号");

        n = excelDataList.size();
        // Every column is 400 units wide, and the title rows span the whole table, so the width is
        // the column count times 400. For example, the nine fixed columns plus all three optional
        // ones give 14 × 400 = 5600.
        int maxN = n * 400;


        ExcelPrintItemX item = new ExcelPrintItemX(context, title, maxN,
                Gravity.START);
        readExcelList.add(ExcelPrintItemX.getMap(item));

        ExcelPrintItemX atributeItem1 = new ExcelPrintItemX(context,
                titleAtribute1, maxN, Gravity.START);
        readExcelList.add(ExcelPrintItemX.getMap(atributeItem1));


        // The header row and each data row are built separately. They must add the same columns in
        // the same order, including the optional grade, batch and time columns, or values will
        // land under the wrong headers.
        readExcelList.add(ExcelPrintItemX.getMap(context, excelDataList, 400,
                Gravity.CENTER_HORIZONTAL));
        // Outgoing stock rows come before incoming ones, and serialNum is shared by both loops. If
        // there are three outgoing rows, the first incoming row is numbered 4.
        if (outStocks != null) {
            for (GoodsStock stock : outStocks) {
                List<GoodsSort> sorts = stock.primarySorts;
                // Stocks with no sorts are skipped, but a null entry in the list itself throws
                // NullPointerException.
                if (sorts == null) {
                    continue;
                }
                for (GoodsSort goodsSort : sorts) {
                    // 判断是否数量单位
                    String tempUnit = defaultUnit;
                    // A sort whose unit is a number unit is shown in defaultUnit. Any other unit
                    // is shown as the sort's own unit.
                    if (!GoodsItem.NumberUnit
                            .isNumberUnit(goodsSort.getUnit())) {
                        tempUnit = goodsSort.getUnit();
                    }

                    String orderNo1 = goodsSort.getNote1() != null ? goodsSort
                            .getNote1() : "";
                    String category = stock.sortItemNotes;
                    if (category == null) {
                        category = "";
                    }
                    String packingStyle = stock.stockCode;
                    if (packingStyle == null) {
                        packingStyle = "";
                    }

                    // The unit may still be null, either from defaultUnit or from the sort. It is
                    // blanked here so the cell and the rounding call get a string.
                    if (tempUnit == null) {
                        tempUnit = "";
                    }

                    String stockCategory = stock.getStockCategory() != null ? stock
                            .getStockCategory() : "";
                    String exp = goodsSort.getExp() != null ? goodsSort.getExp()
                            : "";
                    // The finish time is formatted once per sort and repeated on every crate row
                    // of that sort.
                    String finishTime = goodsSort.getFinishTime() != null ? DateUtils
                            .format("yyyy/MM/dd HH:mm",
                                    goodsSort.getFinishTime().longValue())
                            : "";

                    List<SortCrateOption> tBoxList = goodsSort.getTboxList();
                    // A sort with a null or empty crate list adds no rows.
                    if (tBoxList != null) {
                        for (SortCrateOption sortCrateOption : tBoxList) {
                            // The specification becomes a whole number before it is widened to
                            // double. Each crate option produces its own row, so one sort can span
                            // several rows.
                            double specification = ParseUtil
                                    .parseIntOrZero(sortCrateOption.specification).intValue();
                            double orderNetX = LocalDecimalFormat.getDecimalFormat(
                                    OrderDisplayHelper.roundWeightDown(tempUnit,
                                            specification), precisionLength2,
                                    decimalFormatType);
                            // The count column and the average-weight divisor both come from
                            // getPrice() on the crate option.
                            int zhiNumber = sortCrateOption.getPrice();
                            Double actualNetX2 = null;
                            // The average weight is only computed for a nonzero count. With a zero
                            // count the cell stays null instead of dividing by zero. For example,
                            // a specification of 25 over a count of 10 gives 2.5 before rounding.
                            if (zhiNumber != 0) {
                                actualNetX2 = LocalDecimalFormat
                                        .getDecimalFormat(OrderDisplayHelper.roundWeightDown(
                                                tempUnit,
                                                MathUtils.divide2(specification, zhiNumber)),
                                                precisionLength2, decimalFormatType);
                            }

                            List<Object> readExcelItem = new ArrayList<>();
                            readExcelItem.add(serialNum++);
                            readExcelItem.add(applyer);
                            readExcelItem.add("转出");
                            readExcelItem.add(category);
                            readExcelItem.add(packingStyle);
                            readExcelItem.add(tempUnit);
                            readExcelItem.add(orderNetX);
                            readExcelItem.add(zhiNumber);
                            readExcelItem.add(actualNetX2);
                            if (showGrade) {
                                readExcelItem.add(stockCategory);
                            }
                            if (showBatch) {
                                readExcelItem.add(exp);
                            }
                            if (showTime) {
                                readExcelItem.add(finishTime);
                            }
                            // The customer column shows note1 and the label column shows the
                            // sort's orderNo, which is written without a null check.
                            readExcelItem.add(orderNo1);
                            readExcelItem.add(goodsSort.orderNo);
                            readExcelList.add(ExcelPrintItemX
                                    .getMap(context, readExcelItem, 400,
                                            Gravity.CENTER_HORIZONTAL));
                        }
                    }
                }
            }
        }
        if (inStocks != null) {
            for (GoodsStock stock : inStocks) {
                List<GoodsSort> sorts = stock.primarySorts;
                if (sorts == null) {
                    continue;
                }
                for (GoodsSort goodsSort : sorts) {
                    // 判断是否数量单位
                    String tempUnit = defaultUnit;
                    if (!GoodsItem.NumberUnit
                            .isNumberUnit(goodsSort.getUnit())) {
                        tempUnit = goodsSort.getUnit();
                    }
                    String orderNo1 = goodsSort.getNote1() != null ? goodsSort
                            .getNote1() : "";
                    String category = stock.sortItemNotes;
                    if (category == null) {
                        category = "";
                    }
                    String packingStyle = stock.stockCode;
                    if (packingStyle == null) {
                        packingStyle = "";
                    }

                    if (tempUnit == null) {
                        tempUnit = "";
                    }

                    String stockCategory = stock.getStockCategory() != null ? stock
                            .getStockCategory() : "";
                    String exp = goodsSort.getExp() != null ? goodsSort.getExp()
                            : "";
                    String finishTime = goodsSort.getFinishTime() != null ? DateUtils
                            .format("yyyy/MM/dd HH:mm",
                                    goodsSort.getFinishTime().longValue())
                            : "";

                    List<SortCrateOption> tBoxList = goodsSort.getTboxList();
                    if (tBoxList != null) {
                        for (SortCrateOption sortCrateOption : tBoxList) {
                            double specification = ParseUtil
                                    .parseIntOrZero(sortCrateOption.specification).intValue();
                            double orderNetX = LocalDecimalFormat.getDecimalFormat(
                                    OrderDisplayHelper.roundWeightDown(tempUnit,
                                            specification), precisionLength2,
                                    decimalFormatType);
                            int zhiNumber = sortCrateOption.getPrice();
                            Double actualNetX2 = null;
                            if (zhiNumber != 0) {
                                actualNetX2 = LocalDecimalFormat
                                        .getDecimalFormat(OrderDisplayHelper.roundWeightDown(
                                                tempUnit,
                                                MathUtils.divide2(specification,
                                                        zhiNumber)),
                                                precisionLength2, decimalFormatType);
                            }
                            List<Object> readExcelItem = new ArrayList<>();
                            readExcelItem.add(serialNum++);
                            readExcelItem.add(applyer);
                            readExcelItem.add("转入");
                            readExcelItem.add(category);
                            readExcelItem.add(packingStyle);
                            readExcelItem.add(tempUnit);
                            readExcelItem.add(orderNetX);
                            readExcelItem.add(zhiNumber);
                            readExcelItem.add(actualNetX2);
                            if (showGrade) {
                                readExcelItem.add(stockCategory);
                            }
                            if (showBatch) {
                                readExcelItem.add(exp);
                            }
                            if (showTime) {
                                readExcelItem.add(finishTime);
                            }
                            readExcelItem.add(orderNo1);
                            readExcelItem.add(goodsSort.orderNo);
                            readExcelList.add(ExcelPrintItemX
                                    .getMap(context, readExcelItem, 400,
                                            Gravity.CENTER_HORIZONTAL));
                        }

                    }

                }
            }
        }
        if (fillBlank) {
            // Padding runs over every row, including the title and header rows, so each row ends
            // up with n cells.
            for (Map<Integer, Object> map : readExcelList) {
                ExcelHelper.fillBlankCells(map, n);
            }
        }

        // A row's height is taken from its first ExcelPrintItemX only, and rows holding none add
        // nothing. The lookup walks keys 0 to size()-1, so it relies on each row map being keyed
        // by consecutive column indexes.
        int totalHeight1 = 0;
        for (int i = 0; i < readExcelList.size(); i++) {
            Map<Integer, Object> map = readExcelList.get(i);
            for (int j = 0; j < map.size(); j++) {
                Object obj = map.get(j);
                if (obj instanceof ExcelPrintItemX) {
                    totalHeight1 = totalHeight1
                            + ((ExcelPrintItemX) obj).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = maxN;
        excelForm.totalHeight = totalHeight1;

        return excelForm;
    }

    /**
     * Builds the sort net-weight sheet with one row per sort. It includes an optional tare column
     * and always includes actual-weight and difference columns. The layout, padding and height
     * rules are the same as in the transfer sheet.
     */
    public static ExcelForm buildSortNetWeightForm(Context context,
                                                   String title, List<GoodsStock> stocks, String defaultUnit,
                                                   String orderNo, boolean showGrade, boolean showBatch,
                                                   boolean showTime, boolean fillBlank, boolean showTare) {
        int precisionLength2 = ReserveDecimals.TwoWei.getValue();
        int decimalFormatType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();

        String titleAtribute1 = context.getString(R.string.manager_company_name) + orderNo;
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        int serialNum = 1;
        int n;
        List<Object> excelDataList = new ArrayList<>();
        excelDataList.add("行号");
        excelDataList.add("商品分类");
        excelDataList.add("商品名称");
        excelDataList.add("数量单位");
        excelDataList.add("分拣数量");
        excelDataList.add("分拣件数");
        excelDataList.add("分拣只数");
        excelDataList.add("均重");
        // The tare column sits between the average and actual weights. The matching data cell at
        // the showTare check below must stay at the same position.
        if (showTare) {
            excelDataList.add("筐重");
        }
        excelDataList.add("实重");
        excelDataList.add("差异");
        if (showGrade) {
            excelDataList.add("品级");
        }
        if (showBatch) {
            excelDataList.add("批次号");
        }
        if (showTime) {
            excelDataList.add("分拣时间");
        }
        excelDataList.add("客户名称");
        n = excelDataList.size();
        int maxN = n * 400;


        ExcelPrintItemX item = new ExcelPrintItemX(context, title, maxN,
                Gravity.START);
        readExcelList.add(ExcelPrintItemX.getMap(item));
        ExcelPrintItemX atributeItem1 = new ExcelPrintItemX(context,
                titleAtribute1, maxN, Gravity.START);
        readExcelList.add(ExcelPrintItemX.getMap(atributeItem1));
        readExcelList.add(ExcelPrintItemX.getMap(context, excelDataList, 400,
                Gravity.CENTER_HORIZONTAL));
        if (stocks != null) {
            for (GoodsStock stock : stocks) {
                List<GoodsSort> sorts = stock.primarySorts;
                if (sorts == null) {
                    continue;
                }


                for (GoodsSort goodsSort : sorts) {
                    // 判断是否数量单位
                    String tempUnit = defaultUnit;
                    if (!GoodsItem.NumberUnit
                            .isNumberUnit(goodsSort.getUnit())) {
                        tempUnit = goodsSort.getUnit();
                    }
                    String note1 = goodsSort.getNote1() != null ? goodsSort
                            .getNote1() : "";

                    // This form writes one row per sort from the sort's own totals. The transfer
                    // and sort forms write one row per crate option instead.
                    double actualNetX = goodsSort.getActualNetX();
                    int zhiNumber = goodsSort.getZhiNumber();
                    Double actualNetX2 = null;
                    // The average is the sorted quantity divided by the bird count, e.g. 30 over
                    // 12 gives 2.5. A zero count leaves the cell null.
                    if (zhiNumber != 0) {
                        actualNetX2 = LocalDecimalFormat
                                .getDecimalFormat(OrderDisplayHelper.roundWeightDown(tempUnit,
                                                MathUtils.divide2(actualNetX, zhiNumber)),
                                        precisionLength2, decimalFormatType);
                    }

                    // The tare weight is rounded with defaultUnit rather than the per-sort unit.
                    // It is computed even when showTare is false and the column is left out.
                    Double subNetWeight = LocalDecimalFormat
                            .getDecimalFormat(OrderDisplayHelper.roundWeightDown(defaultUnit,
                                            goodsSort.getBoxWeight()),
                                    precisionLength2, decimalFormatType);

                    List<Object> dataList = new ArrayList<>();
                    dataList.add(serialNum++);

                    String stockCategory = stock.sortItemNotes;
                    if (stockCategory == null) {
                        stockCategory = "";
                    }
                    dataList.add(stockCategory);
                    String stockCode = stock.stockCode;
                    if (stockCode == null) {
                        stockCode = "";
                    }
                    dataList.add(stockCode);
                    dataList.add(tempUnit != null ? tempUnit : "");
                    dataList.add(LocalDecimalFormat.getDecimalFormat(
                            OrderDisplayHelper.roundWeightDown(tempUnit,
                                    goodsSort.getActualNetX()),
                            precisionLength2, decimalFormatType));
                    dataList.add(goodsSort.getBoxNumber());
                    dataList.add(zhiNumber);
                    dataList.add(actualNetX2);

                    if (showTare) {
                        dataList.add(subNetWeight);
                    }
                    // The actual-weight column uses getOrderNetX(), while the sorted-quantity
                    // column above uses getActualNetX().
                    dataList.add(LocalDecimalFormat.getDecimalFormat(
                            OrderDisplayHelper.roundWeightDown(tempUnit,
                                    goodsSort.getOrderNetX()), precisionLength2,
                            decimalFormatType));
                    // The difference column rounds getTaxX() after converting it to a whole number
                    // with longValue().
                    dataList.add(LocalDecimalFormat.getDecimalFormat(
                            OrderDisplayHelper.roundWeightDown(tempUnit,
                                    goodsSort.getTaxX().longValue()), precisionLength2,
                            decimalFormatType));


                    if (showGrade) {
                        dataList.add(stock.getStockCategory() != null ? stock
                                .getStockCategory() : "");
                    }
                    if (showBatch) {
                        dataList.add(goodsSort.getExp() != null ? goodsSort
                                .getExp() : "");
                    }
                    if (showTime) {
                        String finishTime = goodsSort.getFinishTime() != null ? DateUtils
                                .format("yyyy/MM/dd HH:mm",
                                        goodsSort.getFinishTime().longValue()) : "";
                        dataList.add(finishTime);
                    }
                    dataList.add(note1);
                    readExcelList.add(ExcelPrintItemX.getMap(context, dataList,
                            400, Gravity.CENTER_HORIZONTAL));
                }
            }
        }
        if (fillBlank) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelHelper.fillBlankCells(map, n);
            }
        }

        int totalHeight1 = 0;
        for (int i = 0; i < readExcelList.size(); i++) {
            Map<Integer, Object> map = readExcelList.get(i);
            for (int j = 0; j < map.size(); j++) {
                Object obj = map.get(j);
                if (obj instanceof ExcelPrintItemX) {
                    totalHeight1 = totalHeight1
                            + ((ExcelPrintItemX) obj).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = maxN;
        excelForm.totalHeight = totalHeight1;

        return excelForm;
    }


    /**
     * Builds the sort sheet with one row per crate option. It has the same columns as the transfer
     * sheet, minus the department and transfer-direction columns.
     */
    public static ExcelForm buildSortForm(Context context, String title, List<GoodsStock> stocks,
                                          String defaultUnit, String orderNo, boolean showGrade,
                                          boolean showBatch, boolean showTime, boolean fillBlank) {
        int precisionLength2 = ReserveDecimals.TwoWei.getValue();
        int decimalFormatType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
        String titleAtribute1 = context.getString(R.string.manager_company_name) + orderNo;

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        int serialNum = 1;
        int n;
        List<Object> excelDataList = new ArrayList<>();
        excelDataList.add("行号");
        excelDataList.add("商品分类");
        excelDataList.add("商品名称");
        excelDataList.add("数量单位");
        excelDataList.add("分拣数量");
        excelDataList.add("分拣只数");
        excelDataList.add("均重");
        if (showGrade) {
            excelDataList.add("品级");
        }
        if (showBatch) {
            excelDataList.add("批次号");
        }
        if (showTime) {
            excelDataList.add("分拣时间");
        }
        excelDataList.add("客户名称");
        excelDataList.add("标签编号");

        n = excelDataList.size();
        int maxN = n * 400;

        ExcelPrintItemX item = new ExcelPrintItemX(context, title, maxN, Gravity.START);
        readExcelList.add(ExcelPrintItemX.getMap(item));

        ExcelPrintItemX atributeItem1 = new ExcelPrintItemX(context, titleAtribute1, maxN, Gravity.START);
        readExcelList.add(ExcelPrintItemX.getMap(atributeItem1));


        readExcelList.add(ExcelPrintItemX.getMap(context, excelDataList, 400, Gravity.CENTER_HORIZONTAL));
        if (stocks != null) {
            for (GoodsStock stock : stocks) {
                List<GoodsSort> sorts = stock.primarySorts;
                if (sorts == null) {
                    continue;
                }

                for (GoodsSort goodsSort : sorts) {
                    // 判断是否数量单位
                    String tempUnit = defaultUnit;
                    if (!GoodsItem.NumberUnit
                            .isNumberUnit(goodsSort.getUnit())) {
                        tempUnit = goodsSort.getUnit();
                    }
                    String orderNo1 = goodsSort.getNote1() != null ? goodsSort.getNote1() : "";
                    String category = stock.sortItemNotes;
                    if (category == null) {
                        category = "";
                    }
                    String packingStyle = stock.stockCode;
                    if (packingStyle == null) {
                        packingStyle = "";
                    }

                    if (tempUnit == null) {
                        tempUnit = "";
                    }

                    String stockCategory = stock.getStockCategory() != null ? stock.getStockCategory() : "";
                    String exp = goodsSort.getExp() != null ? goodsSort
                            .getExp() : "";
                    String finishTime = goodsSort.getFinishTime() != null ? DateUtils
                            .format("yyyy/MM/dd HH:mm",
                                    goodsSort.getFinishTime().longValue()) : "";

                    List<SortCrateOption> tBoxList = goodsSort.getTboxList();
                    if (tBoxList != null) {
                        for (SortCrateOption sortCrateOption : tBoxList) {
                            double specification = ParseUtil
                                    .parseIntOrZero(sortCrateOption.specification)
                                    .intValue();
                            double orderNetX = LocalDecimalFormat.getDecimalFormat(
                                    OrderDisplayHelper.roundWeightDown(tempUnit,
                                            specification), precisionLength2,
                                    decimalFormatType);

                            int zhiNumber = sortCrateOption.getPrice();
                            Double actualNetX2 = null;
                            if (zhiNumber != 0) {
                                actualNetX2 = LocalDecimalFormat
                                        .getDecimalFormat(OrderDisplayHelper.roundWeightDown(
                                                tempUnit,
                                                MathUtils.divide2(specification,
                                                        zhiNumber)),
                                                precisionLength2, decimalFormatType);
                            }

                            List<Object> readExcelItem = new ArrayList<>();
                            readExcelItem.add(serialNum++);
                            readExcelItem.add(category);
                            readExcelItem.add(packingStyle);
                            readExcelItem.add(tempUnit);
                            readExcelItem.add(orderNetX);
                            readExcelItem.add(zhiNumber);
                            readExcelItem.add(actualNetX2);
                            if (showGrade) {
                                readExcelItem.add(stockCategory);
                            }
                            if (showBatch) {
                                readExcelItem.add(exp);
                            }
                            if (showTime) {
                                readExcelItem.add(finishTime);
                            }
                            readExcelItem.add(orderNo1);
                            readExcelItem.add(goodsSort.orderNo);
                            readExcelList.add(ExcelPrintItemX
                                    .getMap(context, readExcelItem, 400,
                                            Gravity.CENTER_HORIZONTAL));
                        }
                    }
                }
            }
        }
        if (fillBlank) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelHelper.fillBlankCells(map, n);
            }
        }

        int totalHeight1 = 0;
        for (int i = 0; i < readExcelList.size(); i++) {
            Map<Integer, Object> map = readExcelList.get(i);
            for (int j = 0; j < map.size(); j++) {
                Object obj = map.get(j);
                if (obj instanceof ExcelPrintItemX) {
                    totalHeight1 = totalHeight1
                            + ((ExcelPrintItemX) obj).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = maxN;
        excelForm.totalHeight = totalHeight1;

        return excelForm;
    }

    /**
     * Builds the batch-number query sheet. It has only a fixed title row, a header row of 14
     * columns and string data rows. It uses ExcelPrintItem rather than ExcelPrintItemX, and there
     * is no company/order row.
     */
    public static ExcelForm buildBatchQueryForm(Context context, List<GoodsStock> stocks, boolean fillBlank) {
        // The date pattern is fixed to yyyy/MM/dd HH:mm with the China locale, so the output does
        // not depend on the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        String titleA = "批次号查询";
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        int n;

        List<String> excelDataList = new ArrayList<>();
        excelDataList.add("批次号");
        excelDataList.add("产品名称");
        excelDataList.add("产品规格");
        excelDataList.add("产品品级");
        excelDataList.add("产品分类");
        excelDataList.add("单位");
        excelDataList.add("只数");
        excelDataList.add("件数");
        excelDataList.add("数量");
        excelDataList.add("状态");
        excelDataList.add("客户名称");
        excelDataList.add("发货往来单位");
        excelDataList.add("产品条码");
        excelDataList.add("生产时间");
        n = excelDataList.size();
        int maxN = n * 400;

        // The title row holds a single cell at column 0 spanning the full width.
        Map<Integer, Object> items = new ArrayMap<>();
        items.put(0, new ExcelPrintItem(context, titleA, maxN, Gravity.START));
        readExcelList.add(items);

        readExcelList.add(ExcelPrintItem.getMap(context, excelDataList, 400, Gravity.CENTER_HORIZONTAL));

        if (stocks != null) {
            for (GoodsStock stock : stocks) {
                List<GoodsSort> sorts = stock.primarySorts;
                if (sorts == null) {
                    continue;
                }
                for (GoodsSort goodsSort : sorts) {
                    String stockName = stock.stockName;
                    if (stockName == null) {
                        stockName = "";
                    }
                    String exp = goodsSort.getExp() != null ? goodsSort
                            .getExp() : "";
                    String goodsSortName = goodsSort.getName() != null ?
                            goodsSort.getName() : "";
                    String goodsSort_specification = goodsSort.getSpecification() != null ?
                            goodsSort.getSpecification() : "";
                    String goodsSort_grade;
                    // The grade comes from the stock group id. A stock without a group id is shown
                    // with the Genuine grade description.
                    Integer group_id = stock.stockGroupId;
                    if (group_id != null) {
                        goodsSort_grade = GoodsItem.GoodsGrade
                                .getDescribe(group_id);
                    } else {
                        goodsSort_grade = GoodsItem.GoodsGrade.Genuine
                                .getDescribe();
                    }
                    String category = stock.sortItemNotes;
                    if (category == null) {
                        category = "";
                    }
                    int zhiNumber = goodsSort.getZhiNumber();
                    int boxNumber = goodsSort.getBoxNumber();
                    // The quantity is already a formatted string here, built from stockName and
                    // the actual net weight, so no decimal rounding is applied in this sheet.
                    String orderNetX = OrderDisplayHelper.formatGoodsNumber(
                            stockName, goodsSort.getActualNetX());

                    String status = GoodsSort.SortStatus.getDescribe(goodsSort
                            .getStatus());
                    String countryName = goodsSort.note1 != null ? goodsSort.note1
                            : "";
                    String finishTime = "";
                    // Only a positive finish time is formatted. Zero or negative leaves the
                    // production-time cell blank.
                    if (goodsSort.getFinishTimeX() > 0) {
                        finishTime = DateUtils.format(format,
                                goodsSort.getFinishTimeX());
                    }

                    String goodsCode = null;
                    // The barcode text comes from the trace list's origincountry. A missing trace
                    // list or value gives an empty cell.
                    TraceList traceList = goodsSort.getTraceList();
                    if (traceList != null) {
                        goodsCode = traceList.origincountry;
                    }
                    if (goodsCode == null) {
                        goodsCode = "";
                    }
                    String orderNo = goodsSort.orderNo;
                    if (orderNo == null) {
                        orderNo = "";
                    }


                    // This order must match the header list: batch, name, specification, grade,
                    // category, unit, count, boxes, quantity, status, customer, shipping party,
                    // barcode and production time. The unit cell shows stockName.
                    List<String> readExcelItem = new ArrayList<>();
                    readExcelItem.add(exp);
                    readExcelItem.add(goodsSortName);
                    readExcelItem.add(goodsSort_specification);
                    readExcelItem.add(goodsSort_grade != null ? goodsSort_grade : "");
                    readExcelItem.add(category);
                    readExcelItem.add(stockName);
                    readExcelItem.add(String.valueOf(zhiNumber));
                    readExcelItem.add(String.valueOf(boxNumber));
                    readExcelItem.add(orderNetX);
                    readExcelItem.add(status != null ? status : "");
                    readExcelItem.add(countryName);
                    readExcelItem.add(goodsCode);
                    readExcelItem.add(orderNo);
                    readExcelItem.add(finishTime);
                    readExcelList.add(ExcelPrintItem.getMap(context, readExcelItem, 400, Gravity.CENTER_HORIZONTAL));
                }
            }
        }
        if (fillBlank) {
            for (Map<Integer, Object> map : readExcelList) {
                ExcelHelper.fillBlankCells(map, n);
            }
        }

        int totalHeight1 = 0;
        for (Map<Integer, Object> map : readExcelList) {
            for (int j = 0; j < map.size(); j++) {
                Object obj = map.get(j);
                // Only ExcelPrintItem cells count toward the height here, because this sheet never
                // uses ExcelPrintItemX.
                if (obj instanceof ExcelPrintItem) {
                    totalHeight1 = totalHeight1 + ((ExcelPrintItem) obj).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = maxN;
        excelForm.totalHeight = totalHeight1;

        return excelForm;
    }

}
