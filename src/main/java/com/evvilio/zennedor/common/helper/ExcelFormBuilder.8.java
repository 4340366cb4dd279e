package com.evvilio.zennedor.common.helper;

import android.content.Context;
import android.util.ArrayMap;
import android.view.Gravity;
import com.evvilio.zennedor.model.ExcelForm;
import com.evvilio.zennedor.model.ExcelPrintItem;
import com.evvilio.zennedor.model.ExcelPrintItemX;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.aquaticproductdistribution.ui.model.GidGrossProfitStaItem;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.TraceList;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.InventoryStatus;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.GoodsCatalog;
import com.evvilio.poultry.model.GoodsEntry;

import app.util.ExcelHelper;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// This file holds part of the ExcelFormBuilder class: the builders that turn product,
// product detail, stock check and gross profit data into Excel form objects.
public class ExcelFormBuilder {

    /**
     * 构建导出Excel表格参数(产品)
     *
     * @param context 上下文对象
     * @param title 标题
     * @param list 产品列表
     *
     * @return
     */
    public static ExcelForm buildProductExcelForm(Context context, String title, List<GoodsCatalog> list, boolean setCellBlank) {
        // Every column has the same width, and the title row spans their sum.
        final int normalWidth = 400;

        int reserveDecimals = ReserveDecimals.TwoWei.getValue();
        int carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        List<Object> createList = new ArrayList<>();

        createList.add("产品名称");
        createList.add("产品编码");
        createList.add("品名");
        createList.add("产品规格");
        createList.add("产品品级");
        createList.add("产品分类");
        createList.add("二级分类");
        createList.add("单位");
        createList.add("只数");
        createList.add("件数");
        createList.add("数量");
        createList.add("客户名称");

        // With 12 columns the title cell is 12 × 400 = 4800 wide.
        int totalWidth = normalWidth * createList.size();

        // 标题行
        Map<Integer, Object> titleMap = ExcelPrintItemX.getMap(new ExcelPrintItemX(context, title, totalWidth, Gravity.START));
        // The title row has a single cell, so rows differ in size until they are padded below.
        readExcelList.add(titleMap);

        // 表头行
        Map<Integer, Object> cellMap = ExcelPrintItemX.getMap(context, createList, normalWidth, 1);
        readExcelList.add(cellMap);

        if (list!=null) {
            for (GoodsCatalog catalog : list) {
                if (catalog.records==null) {
                    continue;
                }
                for (GoodsCatalog.GoodsRecord record : catalog.records) {
                    GoodsItem goodsItem = record.goodsItem;

                    String unit = record.unit != null ? record.unit : ""; // 单位
                    String serialCode = record.getProductName() != null ? record.getProductName() : ""; // 产品名称
                    String versionCode = goodsItem!=null && goodsItem.getHsCode()!=null ? goodsItem.getHsCode() : ""; // 产品编码
                    String breedCode = record.getBreedName() != null ? record.getBreedName() : ""; // 品名
                    String exp = record.getSpecification()!=null ? record.getSpecification() : ""; // 产品规格

                    // 品级
                    String grade = "";
                    // A record without a grade is shown with the Genuine grade description.
                    if (record.grade!=null) {
                        grade = GoodsItem.GoodsGrade.getDescribe(record.grade);
                    } else {
                        grade = GoodsItem.GoodsGrade.Genuine.getDescribe();
                    }

                    String firCategory = record.category != null ? record.category : ""; // 产品分类
                    String secCategory = record.subCategory != null ? record.subCategory : ""; // 二级分类

                    int zhiNumber = record.getZhiNumber(); // 只数
                    int boxNumber = record.getBoxNumber(); // 件数
                    // The weight is first rounded down for its unit, then kept to two decimals
                    // with half-up rounding.
                    double quantity = LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(unit, record.getNetWeight()), reserveDecimals, carryType); // 数量

                    String clientName = catalog.getCatalogName() != null ? catalog.getCatalogName() : ""; // 客户名称

                    createList = new ArrayList<>();
                    createList.add(serialCode);
                    createList.add(versionCode);
                    createList.add(breedCode);
                    createList.add(exp);
                    // The guard leaves an empty cell if the grade lookup returns null for an
                    // unknown code.
                    createList.add(grade != null ? grade : "");
                    createList.add(firCategory);
                    createList.add(secCategory);
                    createList.add(unit);
                    createList.add(zhiNumber);
                    createList.add(boxNumber);
                    createList.add(quantity);
                    createList.add(clientName);

                    cellMap = ExcelPrintItemX.getMap(context, createList, normalWidth, 1);
                    readExcelList.add(cellMap);
                }
            }
        }

        if (setCellBlank) {
            for (Map<Integer, Object> rowMap : readExcelList) {
                // createList is reused for each data row, so here it holds the last data row, or
                // the header row if the list produced no rows. Every row has the same 12 entries
                // as the header, so the size is the column count either way. The single-cell title
                // row is padded to that width too.
                ExcelHelper.fillBlankCells(rowMap, createList.size());
            }
        }

        // 统计总高度: 每行取第一个单元格的高度
        int totalHeight = 0;
        // Only the first ExcelPrintItemX found in each row adds to the height, so cells in one row
        // are taken to share a height. A row with no such cell adds nothing.
        for (Map<Integer, Object> rowMap : readExcelList) {
            for (int i = 0; i < rowMap.size(); i++) {
                Object obj = rowMap.get(i);
                if (obj instanceof ExcelPrintItemX) {
                    ExcelPrintItemX item = (ExcelPrintItemX) obj;
                    totalHeight += item.getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }

    /**
     * 构建导出Excel表格参数(产品详情: 订单明细)
     *
     * @param context 上下文对象
     * @param title 标题
     * @param orderType 订单类型描述
     * @param list 产品详情列表
     *
     * @return
     */
    public static ExcelForm buildProductDetailExcelForm(Context context, String title, String orderType, List<GoodsCatalog> list, boolean setCellBlank) {
        final int normalWidth = 400;

        int reserveDecimals = ReserveDecimals.TwoWei.getValue();
        int carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        List<Object> createList = new ArrayList<>();

        createList.add("批次号");
        createList.add("产品名称");
        createList.add("产品编码");
        createList.add("品名");
        createList.add("产品规格");
        createList.add("产品品级");
        createList.add("产品分类");
        createList.add("二级分类");
        createList.add("单位");
        createList.add("只数");
        createList.add("件数");
        createList.add("数量");
        createList.add("备注");
        createList.add("客户名称");

        if (CreateOrderMinusMchParam.OrderType.OutStockOrder.getDescribe().equals(orderType)) {
            createList.add("出库类型"); //出库单类型
        } else if (CreateOrderMinusMchParam.OrderType.InStockOrder.getDescribe().equals(orderType)) {
            createList.add("入库类型"); //入库单类型
        }
        createList.add("发货往来单位"); //发货往来单位
        createList.add("产品条码");

        // With both optional columns present this is 17 × 400 = 6800. With neither it is 16 × 400
        // = 6400.
        int totalWidth = normalWidth * createList.size();

        // 标题行
        Map<Integer, Object> titleMap = ExcelPrintItemX.getMap(new ExcelPrintItemX(context, title, totalWidth, Gravity.START));
        readExcelList.add(titleMap);

        // 表头行
        Map<Integer, Object> cellMap = ExcelPrintItemX.getMap(context, createList, normalWidth, 1);
        readExcelList.add(cellMap);

        if (list!=null) {
            for (GoodsCatalog catalog : list) {
                if (catalog.records==null) {
                    continue;
                }
                for (GoodsCatalog.GoodsRecord record : catalog.records) {

                    // One output row is written per sort, not per record. record.sorts is iterated
                    // directly, so it must be non-null whenever records is non-null.
                    for (GoodsSort sort : record.sorts) {

                        GoodsItem goodsItem = record.goodsItem;

                        String versionCode = goodsItem!=null && goodsItem.getHsCode()!=null ? goodsItem.getHsCode() : ""; // 产品编码
                        String unit = sort.unit!=null ? sort.unit : ""; // 单位
                        String batchNo = sort.getExp() != null ? sort.getExp() : ""; // 产品批次号
                        String goodsName = sort.getName()!=null ? sort.getName() : ""; // 产品名称
                        String breedCode = record.varietyName!=null ? record.varietyName : ""; // 品名
                        String specification = sort.getSpecification()!=null ? sort.getSpecification() : ""; // 产品规格

                        // 品级
                        String grade = "";
                        if (record.grade!=null) {
                            grade = GoodsItem.GoodsGrade.getDescribe(record.grade);
                        } else {
                            grade = GoodsItem.GoodsGrade.Genuine.getDescribe();
                        }

                        String firCategory = record.category != null ? record.category : ""; // 产品分类
                        String secCategory = record.subCategory != null ? record.subCategory : ""; // 二级分类
                        int zhiNumber = sort.getZhiNumber(); // 只数
                        int boxNumber = sort.getBoxNumber(); // 件数
                        // The actual net value is rounded down per unit and then held at two
                        // decimals, half-up, as in the product form.
                        double quantity = LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(unit, sort.getActualNetX()), reserveDecimals, carryType); // 数量

                        String note = (String) (sort.getNumberUnitAndNote()).second; // 备注

                        String clientName = sort.getNote1()!=null ? sort.getNote1() : ""; // 客户名称

                        String arrivalUnit = "";
                        TraceList traceList = sort.getTraceListX();
                        if (traceList != null) {
                            // The shipping counterpart column is read from origincountry. It is
                            // empty when there is no trace list.
                            arrivalUnit = traceList.origincountry != null ? traceList.origincountry : ""; // 发货往来单位:origincountry
                        }
                        String productBarcode = sort.getOrderNo() != null ? sort.getOrderNo() : ""; // 产品条码

                        createList = new ArrayList<>();
                        createList.add(batchNo);
                        createList.add(goodsName);
                        createList.add(versionCode);
                        createList.add(breedCode);
                        createList.add(specification);
                        createList.add(grade != null ? grade : "");
                        createList.add(firCategory);
                        createList.add(secCategory);
                        createList.add(unit);
                        createList.add(zhiNumber);
                        createList.add(boxNumber);
                        createList.add(quantity);
                        createList.add(note != null ? note : "");
                        createList.add(clientName);

                        if (CreateOrderMinusMchParam.OrderType.OutStockOrder.getDescribe().equals(orderType)) {
                            String outType = "";
                            if (sort.outType != null) {
                                outType = OutStockType.getDescribe(sort.outType.intValue());
                            }
                            createList.add(outType != null ? outType : "");
                        } else if (CreateOrderMinusMchParam.OrderType.InStockOrder.getDescribe().equals(orderType)) {
                            String inType = "";
                            if (sort.inType != null) {
                                inType = InStockType.getDescribe(sort.inType.intValue());
                            }
                            createList.add(inType != null ? inType : "");
                        }

                        createList.add(arrivalUnit);
                        createList.add(productBarcode);

                        cellMap = ExcelPrintItemX.getMap(context, createList, normalWidth, 1);
                        readExcelList.add(cellMap);
                    }
                }
            }
        }

        if (setCellBlank) {
            for (Map<Integer, Object> rowMap : readExcelList) {
                // createList now holds the last row built, or the header if no row was built. Both
                // have the same length only while the order-type branches here and in the header
                // stay paired. If orderType matches neither type, both sides drop that column.
                ExcelHelper.fillBlankCells(rowMap, createList.size());
            }
        }

        // 统计总高度: 每行取第一个单元格的高度
        int totalHeight = 0;
        // Each row contributes the height of its first ExcelPrintItemX cell only.
        for (Map<Integer, Object> rowMap : readExcelList) {
            for (int i = 0; i < rowMap.size(); i++) {
                Object obj = rowMap.get(i);
                if (obj instanceof ExcelPrintItemX) {
                    ExcelPrintItemX item = (ExcelPrintItemX) obj;
                    totalHeight += item.getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }

    /**
     * 构建导出Excel表格参数(盘点/商品盘点详情)
     *
     * @param context 上下文对象
     * @param list 盘点/商品盘点详情列表
     * @param orderRecord 订单记录
     * @param title 标题
     *
     * @return
     */
    public static ExcelForm buildStockCheckExcelForm(Context context, List<GoodsEntry> list, OrderRecord orderRecord, String title, boolean setCellBlank) {
        final int normalWidth = 400;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        // orderRecord is dereferenced here, so it must not be null. The finish time is shown in
        // Chinese year-month-day form with hours and minutes.
        String checkTime = context.getString(2131755874) + DateUtils.format(sdf, orderRecord.finishTime);
        String orderStr = context.getString(2131756765, orderRecord.getName());

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        List<String> bottomList = new ArrayList<>();

        bottomList.add("批次号");
        bottomList.add("产品名称");
        bottomList.add("产品规格");
        bottomList.add("产品品级");
        bottomList.add("产品分类");
        bottomList.add("单位");
        bottomList.add("只数");
        bottomList.add("件数");
        bottomList.add("数量");
        bottomList.add("盘点状态");
        bottomList.add("产品条码");

        int totalWidth = normalWidth * bottomList.size();

        // 构造标题栏数据
        Map<Integer, Object> titleMap = new ArrayMap<>();
        Map<Integer, Object> timeMap = new ArrayMap<>();
        Map<Integer, Object> orderMap = new ArrayMap<>();

        // Each of the three banner rows is a single cell spanning the full width: 11 × 400 = 4400.
        titleMap.put(0, new ExcelPrintItem(context, title, totalWidth, Gravity.START));
        timeMap.put(0, new ExcelPrintItem(context, checkTime, totalWidth, Gravity.START));
        orderMap.put(0, new ExcelPrintItem(context, orderStr, totalWidth, Gravity.START));

        readExcelList.add(titleMap);
        readExcelList.add(timeMap);
        readExcelList.add(orderMap);

        // 构造标题行数据
        Map<Integer, Object> headMap = ExcelPrintItem.getMap(context, bottomList, normalWidth, 1);

        // 构造正文内容数据
        readExcelList.add(headMap);
        if (list!=null) {
            for (GoodsEntry entry : list) {

                // entry.note is used without a check, so every entry must carry a note.
                ItemNote item = entry.note; // 商品描述

                String unit = item.getUnit() != null ? item.getUnit() : ""; // 产品单位,例如: 公斤
                String batchNo = item.getIntroduce() != null ? item.getIntroduce() : ""; // 产品批次号
                String goodsName = item.getName() != null ? item.getName() : ""; // 产品名称
                String specification = item.getSpecification() != null ? item.getSpecification() : ""; // 产品规格

                // 品级
                String grade = "";
                if (entry.rank!=null) {
                    grade = GoodsItem.GoodsGrade.getDescribe(entry.rank);
                } else {
                    grade = GoodsItem.GoodsGrade.Genuine.getDescribe();
                }

                // The category column is filled from entry.unit, while the unit column comes from
                // the note.
                String category = entry.unit!=null ? entry.unit : ""; // 产品分类
                int zhiNumber = item.getZhiNumber(); // 只数
                int boxNumber = item.getBoxNumber(); // 件数
                // The net value is truncated to int before widening to long, so any fraction is
                // lost: 12.7 is formatted as 12.
                String number = OrderDisplayHelper.formatGoodsNumber(unit, (long) item.getNetX().intValue()); // 数量

                // A status code with no description gives null, which is shown as an empty cell.
                String inventoryStatus = InventoryStatus.getDescribe(item.getWastageX().intValue()); // 盘点状态
                if (inventoryStatus == null) {
                    inventoryStatus = "";
                }

                String productBarcode = item.getTboxNote() != null ? item.getTboxNote() : ""; // 产品条码

                List<String> contentList = new ArrayList<>();
                contentList.add(batchNo);
                contentList.add(goodsName);
                contentList.add(specification);
                contentList.add(grade != null ? grade : "");
                contentList.add(category);
                contentList.add(unit);
                // Stock check rows are Strings only, so numbers are converted here.
                contentList.add(String.valueOf(zhiNumber));
                contentList.add(String.valueOf(boxNumber));
                contentList.add(number);
                contentList.add(inventoryStatus);
                contentList.add(productBarcode);

                Map<Integer, Object> cellMap = ExcelPrintItem.getMap(context, contentList, normalWidth, 1);
                readExcelList.add(cellMap);
            }
        }

        if (setCellBlank) {
            for (Map<Integer, Object> rowMap : readExcelList) {
                // bottomList is never reassigned, so padding always uses its 11 columns.
                ExcelHelper.fillBlankCells(rowMap, bottomList.size());
            }
        }

        // 统计总高度: 每行取第一个单元格的高度
        int totalHeight = 0;
        // These rows are built from ExcelPrintItem, not ExcelPrintItemX, so the type tested here
        // must match the builder used above.
        for (Map<Integer, Object> rowMap : readExcelList) {
            for (int i = 0; i < rowMap.size(); i++) {
                Object obj = rowMap.get(i);
                if (obj instanceof ExcelPrintItem) {
                    ExcelPrintItem item = (ExcelPrintItem) obj;
                    totalHeight += item.getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }

    /**
     * 构建导出Excel表格参数(商品销售毛利表)
     *
     * @param context 上下文对象
     * @param list 商品销售毛利列表
     * @param title 副标题中显示的文本
     * @param semiName 小计行的单位
     *
     * @return
     */
    public static ExcelForm buildGrossProfitExcelForm(Context context, List<GidGrossProfitStaItem> list, String title, String semiName, boolean setCellBlank) {
        final int normalWidth = 400;

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        List<Object> cellList = new ArrayList<>();

        cellList.add("行号");
        cellList.add("主分类");
        cellList.add("子分类");
        cellList.add("商品名称");
        cellList.add("单位");
        cellList.add("销售数量");
        cellList.add("销售金额");
        cellList.add("销售均价");
        cellList.add("成本金额");
        cellList.add("成本均价");
        cellList.add("销售毛利");
        cellList.add("销售毛利率");

        int totalWidth = normalWidth * cellList.size();

        // 标题
        readExcelList.add(ExcelPrintItemX.getMap(context, "商品销售毛利表", totalWidth, Gravity.START));

        // 副标题
        readExcelList.add(ExcelPrintItemX.getMap(context, context.getString(2131755874) + " " + title, totalWidth, Gravity.START));

        // 表头行
        readExcelList.add(ExcelPrintItemX.getMap(context, cellList, normalWidth, 1));

        // 内容详情行
        int totalNumber = 0, totalCost = 0, total1 = 0;
        if (list!=null) {
            int index = 0;
            for (GidGrossProfitStaItem item : list) {
                String remark = item.getRemark(); // 单位
                String batchNo = item.getBatchNo(); // 主分类
                String parentCategory = item.getLabel(); // 子分类
                String goodsCode = item.getGoodsCode(); // 商品名称

                // The sale count is converted according to the row's own unit, keeping two
                // decimals.
                double saleCount = OrderDisplayHelper.convertNumberByUnit(item.remark, item.saleCount,2); // 销售数量
                double v1 = NumberFormatUtils.roundPercentTwoDecimals(item.sourceType); // 销售金额
                double v2 = NumberFormatUtils.roundPercentTwoDecimals(item.status); // 销售均价
                double v3 = NumberFormatUtils.roundPercentTwoDecimals(item.period); // 成本金额
                double v4 = NumberFormatUtils.roundPercentTwoDecimals(item.year); // 成本均价
                double v6 = NumberFormatUtils.roundPercentTwoDecimals(item.amount); // 销售毛利
                // The per-row margin rate arrives scaled by 100 and is divided back down, so a
                // weight of 25 is shown as 0.25.
                double v7 = NumberFormatUtils.roundTwoDecimals(item.weight/100.0D); // 毛利率

                // 只累计按件计数单位的销售数量
                if (GoodsItem.NumberUnit.isNumberUnit(remark)) {
                    totalNumber += item.saleCount;
                }

                // 销售金额
                total1 += item.sourceType;

                // 成本金额
                totalCost += item.period;

                // Row numbers start at 1 and count only data rows.
                int rowNo = ++index; // 行号
                cellList = new ArrayList<>();
                cellList.add(rowNo);
                cellList.add(batchNo);
                cellList.add(parentCategory);
                cellList.add(goodsCode);
                cellList.add(remark);
                cellList.add(saleCount);
                cellList.add(v1);
                cellList.add(v2);
                cellList.add(v3);
                cellList.add(v4);
                cellList.add(v6);
                cellList.add(v7);

                Map<Integer, Object> cellMap = ExcelPrintItemX.getMap(context, cellList, normalWidth, 1);
                readExcelList.add(cellMap);
            }
        }

        // 统计行
        String remark = semiName;
        double saleCount = OrderDisplayHelper.convertNumberByUnit(remark, (double)totalNumber,2); // 销售数量

        double aa = total1*1.0d;
        double v1 = NumberFormatUtils.roundPercentTwoDecimals(aa); // 销售金额
        double v3 = NumberFormatUtils.roundPercentTwoDecimals(totalCost); // 成本金额

        int increaseNo = total1 - totalCost;
        // The sales total is checked for zero before dividing. The percentage is cast to int, so
        // fractions are dropped: 2000 sales and 1500 cost give 500 profit and 25; 3000 sales and
        // 2000 cost give 33.33, which becomes 33.
        int increaseRate = (int) (total1==0 ? 0 : MathUtils.multiply2(MathUtils.divide2(increaseNo, aa), 100.0));

        double v6 = NumberFormatUtils.roundPercentTwoDecimals(increaseNo); // 销售毛利
        // Dividing by 100 turns the whole percent into the same form as the per-row rate: 25
        // becomes 0.25.
        double v7 = NumberFormatUtils.roundTwoDecimals(increaseRate/100.0D); // 毛利率

        // The subtotal row keeps all 12 positions so its cells line up with the header. Columns
        // with no meaningful total, such as row number, categories and averages, are left null.
        cellList = new ArrayList<>();
        cellList.add(null);
        cellList.add("小计");
        cellList.add(null);
        cellList.add(null);

        cellList.add(remark); // 单位

        cellList.add(saleCount); // 销售数量
        cellList.add(v1); // 销售金额
        cellList.add(null);
        cellList.add(v3); // 成本金额
        cellList.add(null);
        cellList.add(v6);
        cellList.add(v7);

        Map<Integer, Object> cellMap = ExcelPrintItemX.getMap(context, cellList, normalWidth, 1);
        readExcelList.add(cellMap);

        if (setCellBlank) {
            for (Map<Integer, Object> rowMap : readExcelList) {
                // cellList is the 12-entry subtotal row here, which matches the header width.
                ExcelHelper.fillBlankCells(rowMap, cellList.size());
            }
        }

        // 统计总高度
        int totalHeight = 0;
        for (Map<Integer, Object> rowMap : readExcelList) {
            for (int i = 0; i < rowMap.size(); i++) {
                Object obj = rowMap.get(i);
                if (obj instanceof ExcelPrintItemX) {
                    ExcelPrintItemX item = (ExcelPrintItemX) obj;
                    totalHeight += item.getItemHeight();
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }
}
