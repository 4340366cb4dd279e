package com.evvilio.zennedor.common.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.zennedor.model.ClientAiQuotationTable;
import com.evvilio.zennedor.model.ExcelForm;
import com.evvilio.zennedor.model.ExcelPrintItemX;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.aquaticproductdistribution.ui.model.DailyProfitTableItemNote;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.InventoryCountGidItem;
import com.evvilio.poultry.model.InventoryCountGidStaItem;

import app.core.base.common.util.ExcelHelper;
import app.core.base.common.util.MathUtils;
import app.util.NumberFormatUtils;
import app.core.base.common.util.PriceUtils;
import app.util.UnitUtils;

import app.text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds ExcelForm tables for export. Each row is a Map<Integer, Object> built by
 * ExcelPrintItemX.getMap. Every column is 400 wide, so the table width is the column count times
 * 400. The height is summed from the ExcelPrintItemX cells in the rows.
 */
public class ExcelFormBuilder {
    /**
     * One row per SimpleOrderInfo, then a totals footer. Money fields arrive as integer hundredths
     * and are divided by 100 for display. A null infoList gives a table with only the title,
     * header and an all-zero footer.
     */
    public static ExcelForm buildGrossProfitForm(Context context, List<SimpleOrderInfo> infoList,
                                                 List<ConsumptionDetail> salesDetailList, String title,
                                                 boolean isAddedFormHeader) {
        int reserveDecimal = ReserveDecimals.TwoWei.getValue();
        int decimalCarry = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();


        // Keyed by prize id. A duplicate id keeps only the last detail in the list. A null
        // salesDetailList leaves the map empty, so every order falls back to empty region columns.
        ArrayMap<String, ConsumptionDetail> detailArray = new ArrayMap<>();
        if (salesDetailList != null) {
            for (ConsumptionDetail consumptionDetail : salesDetailList) {
                detailArray.put(consumptionDetail.getPrizeId(), consumptionDetail);
            }
        }

        List<Map<Integer, Object>> excelList = new ArrayList<>();

        // Set Head
        List<Object> orderHead = new ArrayList<>();
        orderHead.add("行号");
        orderHead.add("开单日期");
        orderHead.add("发货日期");
        orderHead.add("单据编号");
        orderHead.add("客户名称");
        orderHead.add("使用部门");
        orderHead.add("销售金额");
        orderHead.add("成本金额");
        orderHead.add("毛利");
        orderHead.add("毛利率(%)");
        orderHead.add("单据备注");
        orderHead.add("线路名称");
        orderHead.add("区域");
        orderHead.add("客户类型");
        orderHead.add("业务员");

        // 单元格个数
        int cellCount = orderHead.size();

        // These totals are int, but the loop adds double amounts with +=. That compiles as a
        // narrowing cast, so any fraction is dropped after each addition.
        int _sales_amount = 0; //销售金额
        int _cose_amount = 0; //成本金额

        String finishRecordDate;
        String _dlr_number;
        int cellWidth = 400;
        // 15 header columns * 400 = 6000. The title row spans this full width.
        int totalWidth = cellCount * cellWidth;


        excelList.add(ExcelPrintItemX.getMap(context, "销货单毛利表", totalWidth, Gravity.START));
        excelList.add(ExcelPrintItemX.getMap(context, orderHead, cellWidth, Gravity.CENTER_HORIZONTAL));

        // Row numbers start at 1 because _no is incremented before it is used.
        int _no = 0;
        if (infoList != null) {
            String _customer_appid;
            String _customer_name;
            String _wxc_category;
            String _order_number;
            String _bizuser;

            double sales_amount;
            double cost_amount;
            int profit;
            int profitRate;

            List<Object> one;
            for (SimpleOrderInfo simpleOrderInfo : infoList) {
                _no++;

                OrderRecord orderRecord = simpleOrderInfo.orderRecord;
                //  发货日期 & 开单日期
                Long tempLong = orderRecord.getDeliveryTimeX() != null
                        && orderRecord.getDeliveryTimeX().time2 != null
                        ? orderRecord.getDeliveryTimeX().time2 : null;
                // The delivery date stays empty unless both getDeliveryTimeX() and its time2 are
                // present. finishTime is formatted with no such check.
                _dlr_number = (tempLong != null
                        ? DateUtils.format("yyyy年MM月dd日", tempLong) : "");
                finishRecordDate = DateUtils.format("yyyy年MM月dd日", orderRecord.finishTime);
                //  单据编号
                _order_number = (orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid) ? orderRecord.getCustomerInfoX().gzh_appid : orderRecord.orderNo);
                _bizuser = (orderRecord.getCustomerInfoX() != null && orderRecord.getCustomerInfoX().sub_openid != null ? orderRecord.getCustomerInfoX().sub_openid : "");
                //  客户名称
                _customer_name = (orderRecord.name != null ? orderRecord.name : "");
                // Null when no detail shares the order's pid. The two region columns below then
                // fall back to "".
                ConsumptionDetail consumptionDetail = detailArray.get(orderRecord.getPid());

                //  使用部门
                CustomerInfo customerInfo = orderRecord.getCustomerInfoX();
                _customer_appid = customerInfo != null && customerInfo.sub_appid != null ? customerInfo.sub_appid : "";

                _wxc_category = (customerInfo != null && !TextUtils.isEmpty(customerInfo.gzh_openid) ? orderRecord.getCustomerInfoX().gzh_openid : "");


                String _province = consumptionDetail != null && consumptionDetail.address1 != null ? consumptionDetail.address1 : "";
                String _city = consumptionDetail != null && consumptionDetail.address2 != null ? consumptionDetail.address2 : "";
                //  销售金额
                sales_amount = simpleOrderInfo.salesAmount;
                //  成本金额
                cost_amount = simpleOrderInfo.costAmount;
                //  毛利 与 毛利率
                profit = simpleOrderInfo.grossProfit;
                profitRate = simpleOrderInfo.grossProfitRate;


                // Half-up rounding to two decimals after dividing by 100, e.g. 12345 -> 123.45.
                Double customerSalesAmount = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(sales_amount, 100.0), reserveDecimal, decimalCarry);
                Double customerCostAmount = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(cost_amount, 100.0), reserveDecimal, decimalCarry);
                Double customerProfitAmount = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(profit, 100.0), reserveDecimal, decimalCarry);

                // One value per header column, in header order. The cell count must stay at 15 or
                // values shift under the wrong headings.
                one = new ArrayList<>();
                one.add(_no);
                one.add(finishRecordDate);
                one.add(_dlr_number);
                one.add(_order_number);
                one.add(_customer_name);
                one.add(_customer_appid);
                one.add(customerSalesAmount); //  销售金额
                one.add(customerCostAmount); //  成本金额
                one.add(customerProfitAmount); //  毛利
                // The row shows grossProfitRate exactly as stored. The footer rate below is
                // divided by 100.
                one.add(profitRate); //  毛利率
                one.add(_wxc_category);
                one.add(_city);
                one.add(_province);
                one.add(_bizuser);

                excelList.add(ExcelPrintItemX.getMap(context, one, cellWidth, Gravity.CENTER_HORIZONTAL));

                //  合计
                _sales_amount += sales_amount;
                _cose_amount += cost_amount;
            }
        }

        double totalSales = NumberFormatUtils.roundPercentTwoDecimals(_sales_amount);
        double totalCose = NumberFormatUtils.roundPercentTwoDecimals(_cose_amount);
        // 合计毛利 = 销售金额 - 成本金额
        int _profit = _sales_amount - _cose_amount;
        int totalRate = _sales_amount == 0 ? 0 : (int) MathUtils.multiply2(MathUtils.divide2(_profit, (double) _sales_amount), 100.0);
        double totalProfit = NumberFormatUtils.roundPercentTwoDecimals(_profit);
        double finishProfitRate = NumberFormatUtils.roundTwoDecimals((double) totalRate / 100);

        // Six blank cells, then the four totals under 销售金额..毛利率(%), then four blank cells: 15 in
        // all, matching the header.
        List<Object> footer = new ArrayList<>();
        footer.add(null);
        footer.add(null);
        footer.add(null);
        footer.add(null);
        footer.add(null);
        footer.add(null);
        footer.add(totalSales); //  销售金额
        footer.add(totalCose); //  成本金额
        footer.add(totalProfit); //  毛利
        footer.add(finishProfitRate); //  毛利率
        footer.add(null);
        footer.add(null);
        footer.add(null);
        footer.add(null);
        excelList.add(ExcelPrintItemX.getMap(context, footer, cellWidth, Gravity.CENTER_HORIZONTAL));

        // Applied to every row, including the title and footer, with the header's column count.
        if (isAddedFormHeader) {
            for (Map<Integer, Object> stringObjectMap : excelList) {
                ExcelHelper.fillBlankCells(stringObjectMap, cellCount);
            }
        }

        // -- 计算表格高度
        int totalHeight = 0;
        // Reads keys 0..size()-1, so it relies on each row's keys being consecutive from 0. Unlike
        // the other builders, there is no break here: every ExcelPrintItemX cell in a row adds its
        // height.
        for (Map<Integer, Object> integerMap : excelList) {
            for (int i = 0; i < integerMap.size(); i++) {
                Object _item = integerMap.get(i);
                if (_item instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) _item).getItemHeight();
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = excelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }



    /**
     * Title row, a sub-title made of the module_name_prefix string plus moduleName, the 12-column
     * header, one row per item, then a 小计 row. A null tableItemList yields only the header rows
     * and a zero subtotal.
     */
    public static ExcelForm buildDailyProfitForm(Context context, String title, List<DailyProfitTableItemNote> tableItemList,
                                                 String moduleName, String customUnit, boolean isAddedFormHeader) {
        int reserveDecimal = ReserveDecimals.TwoWei.getValue();
        int decimalCarry = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
        String subTitle = context.getString(R.string.module_name_prefix) + moduleName;



        List<Map<Integer, Object>> excelList = new ArrayList<>();

        List<Object> orderHead = new ArrayList<>();
        orderHead.add("行号");
        orderHead.add("主分类");
        orderHead.add("子分类");
        orderHead.add("商品名称");
        orderHead.add("单位");
        orderHead.add("销售数量");
        orderHead.add("销售金额");
        orderHead.add("销售均价");
        orderHead.add("出库金额");
        orderHead.add("成本均价");
        orderHead.add("销售毛利");
        orderHead.add("销售毛利率");

        int cellCount = orderHead.size();
        int cellWidth = 400;
        int totalWidth = cellCount * cellWidth;

        // Both title rows are single items spanning the full 12 * 400 = 4800 width.
        excelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(context, title, totalWidth, Gravity.START)));
        excelList.add(ExcelPrintItemX.getMap(new ExcelPrintItemX(context, subTitle, totalWidth, Gravity.START)));
        excelList.add(ExcelPrintItemX.getMap(context, orderHead, cellWidth, Gravity.CENTER_HORIZONTAL));

        int _totalGrossProfit = 0; //销售毛利
        int _totalNumber = 0; //销售数量
        int _totalCostAmount = 0; //出库金额
        int _totalSalesAmount = 0; //销售金额

        int _curNo = 0;
        if (tableItemList != null) {
            for (DailyProfitTableItemNote tableItemNote : tableItemList) {
                _curNo++;
                //  主分类 & 子分类 & 商品名称 & 单位
                String classifyName = tableItemNote.serialNo != null ? tableItemNote.serialNo : "";
                String subClassifyName = tableItemNote.batchNo != null ? tableItemNote.batchNo : "";
                String productName = tableItemNote.orderNo != null ? tableItemNote.orderNo : "";
                String unitName = tableItemNote.memo != null ? tableItemNote.memo : "";
                //  销售数量 & 销售金额 & 销售均价 & 出库金额 & 成本均价 & 销售毛利 & 销售毛利率
                int nNumber = tableItemNote.getBizType(); //销售数量
                int nSalesAmount = tableItemNote.getRank(); // 销售金额
                int nBuyPrice = tableItemNote.getPrintCount(); //销售均价
                int nCostAmount = tableItemNote.getSourceType(); //出库金额
                int nCostPrice = tableItemNote.getPeriod();  //成本均价
                int nGrossProfit = tableItemNote.getYear(); //销售毛利
                int nGrossProfitRate = tableItemNote.getMonth(); //销售毛利率

                // Only rows whose unit passes isNumberUnit feed the subtotal. Rows in other units
                // are still listed but excluded. The subtotal averages and rate below therefore
                // cover number-unit rows only.
                if (GoodsItem.NumberUnit.isNumberUnit(unitName)) {
                    _totalNumber += nNumber; //合计销售数量
                    _totalSalesAmount += nSalesAmount; //合计销售金额

                    _totalCostAmount += nCostAmount; //合计出库金额
                    _totalGrossProfit += nGrossProfit; //合计销售毛利

                }

                // The quantity goes through roundWeightDown for its own unit, then is rounded
                // half-up to two decimals.
                Double customerSalesNumber = LocalDecimalFormat.getDecimalFormat(UnitUtils.roundWeightDown(unitName, nNumber), reserveDecimal, decimalCarry);
                Double customerSalesAmount = NumberFormatUtils.roundPercentTwoDecimals(nSalesAmount);
                Double customerBuyPrice = NumberFormatUtils.roundPercentTwoDecimals(nBuyPrice);
                Double customerCostAmount = NumberFormatUtils.roundPercentTwoDecimals(nCostAmount);
                Double customerCostPrice = NumberFormatUtils.roundPercentTwoDecimals(nCostPrice);
                Double customerGrossProfit = NumberFormatUtils.roundPercentTwoDecimals(nGrossProfit);
                // The stored rate is divided by 100 before rounding, e.g. 2534 -> 25.34.
                Double customerGrossProfitRate = NumberFormatUtils.roundTwoDecimals((double) nGrossProfitRate / 100);

                List<Object> one = new ArrayList<>();
                one.add(_curNo);
                one.add(classifyName);
                one.add(subClassifyName);
                one.add(productName);
                one.add(unitName);
                one.add(customerSalesNumber); //  销售数量
                one.add(customerSalesAmount); //  销售金额
                one.add(customerBuyPrice); //  销售均价
                one.add(customerCostAmount); //  出库金额
                one.add(customerCostPrice); // 成本均价
                one.add(customerGrossProfit); //销售毛利
                one.add(customerGrossProfitRate); //销售毛利率

                excelList.add(ExcelPrintItemX.getMap(context, one, cellWidth, Gravity.CENTER_HORIZONTAL));
            }
        }


        // 销售均价 & 成本均价
        int unitSalesPrice = PriceUtils.UnitConvertToInt(_totalNumber, _totalSalesAmount, customUnit);
        int unitCostPrice = PriceUtils.UnitConvertToInt(_totalNumber, _totalCostAmount, customUnit);
        Double percentGrossProfit = NumberFormatUtils.computeScaledValue(_totalGrossProfit, _totalSalesAmount);
        int totalGrossProfitRate = percentGrossProfit != null ? (int) MathUtils.multiply2(percentGrossProfit, 100.0) : 0;


        double finishNumber = LocalDecimalFormat.getDecimalFormat(UnitUtils.roundWeightDown(customUnit, _totalNumber), reserveDecimal, decimalCarry);
        double finishSalesAmount = NumberFormatUtils.roundPercentTwoDecimals(_totalSalesAmount);
        double finishSalesPrice = NumberFormatUtils.roundPercentTwoDecimals(unitSalesPrice);
        double finishCostAmount = NumberFormatUtils.roundPercentTwoDecimals(_totalCostAmount);
        double finishCostPrice = NumberFormatUtils.roundPercentTwoDecimals(unitCostPrice);
        double finishGrossProfit = NumberFormatUtils.roundPercentTwoDecimals(_totalGrossProfit);
        double finishGrossProfitRate = NumberFormatUtils.roundTwoDecimals((double) totalGrossProfitRate / 100);

        // 12 cells. 小计 sits under 主分类, and customUnit sits under 单位.
        List<Object> footer = new ArrayList<>();
        footer.add(null);
        footer.add("小计");
        footer.add(null);
        footer.add(null);
        footer.add(customUnit);
        footer.add(finishNumber);
        footer.add(finishSalesAmount);
        footer.add(finishSalesPrice);
        footer.add(finishCostAmount);
        footer.add(finishCostPrice);
        footer.add(finishGrossProfit);
        footer.add(finishGrossProfitRate);

        excelList.add(ExcelPrintItemX.getMap(context, footer, cellWidth, Gravity.CENTER_HORIZONTAL));

        if (isAddedFormHeader) {
            for (Map<Integer, Object> stringObjectMap : excelList) {
                ExcelHelper.fillBlankCells(stringObjectMap, cellCount);
            }
        }


        // -- 计算表格高度
        int totalHeight = 0;
        // The break counts only the first ExcelPrintItemX in each row, so each row adds one cell
        // height.
        for (Map<Integer, Object> integerMap : excelList) {
            for (int i = 0; i < integerMap.size(); i++) {
                Object _item = integerMap.get(i);
                if (_item instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) _item).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = excelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;
        return excelForm;
    }



    /**
     * curOrder must be non-null because its name and finish time are read at once. The layout is
     * three title rows, the 11-column header, item rows, then a 合计 row.
     */
    public static ExcelForm buildStockCheckExcelForm(Context context, OrderRecord curOrder, List<InventoryCountGidItem> inventoryCountList,
                                                     String customUnit, boolean isAddFormHeader) {

        List<Map<Integer, Object>> excelList = new ArrayList<>();
        int totalNumber = 0; //总数量
        int totalBoxes = 0; //总只数
        int totalTimes = 0; //总件数

        List<Object> titleHead = new ArrayList<>();
        titleHead.add("行号");
        titleHead.add("一级分类");
        titleHead.add("二级分类");
        titleHead.add("商品名称");
        titleHead.add("规格");
        titleHead.add("商品编码");
        titleHead.add("单位");
        titleHead.add("数量");
        titleHead.add("件数");
        titleHead.add("只数");
        titleHead.add("日期");

        int cellCount = titleHead.size();
        int cellWidth = 400;
        int totalWidth = cellCount * cellWidth;


        String shopName = StringUtils.nullToEmpty(curOrder.getName());
        String dateString = DateUtils.format("yyyy-MM-dd HH:mm", curOrder.getFinishTime());
        excelList.add(ExcelPrintItemX.getMap(context, "库存清点表", totalWidth, Gravity.START));
        excelList.add(ExcelPrintItemX.getMap(context, context.getString(R.string.inventory_count_history_detail_shop_name, shopName), totalWidth, Gravity.START));
        excelList.add(ExcelPrintItemX.getMap(context, context.getString(R.string.inventory_count_history_detail_date, dateString), totalWidth, Gravity.START));

        excelList.add(ExcelPrintItemX.getMap(context, titleHead, cellWidth, Gravity.CENTER_HORIZONTAL));

        if (inventoryCountList != null) {
            int _No = 0;
            for (InventoryCountGidItem countGidItem : inventoryCountList) {

                // The item's unit code decides both whether its stock is totalled and what the 单位
                // column shows.
                boolean isNumberUnit = GoodsItem.NumberUnit.isNumberUnit(countGidItem.getCode());
                GoodsItem itemX = countGidItem.getGoods();

                //  单位
                String _customUnit = countGidItem.getCode();
                // 一级分类 & 二级分类 & 商品名称
                String _location = countGidItem.getLocation();
                String _remark = countGidItem.getRemark();
                String _kind = countGidItem.getKind();
                //  规格 & 商品编码
                String _spec = countGidItem.getSpec();
                String _hs_code = itemX != null ? itemX.getHsCode() : null;
                // getNote() is dereferenced unconditionally, so every item needs a non-null note
                // object.
                String _tempNote = countGidItem.getNote().getNote() != null ? countGidItem.getNote().getNote() : null;
                //  只数 & 件数 & 数量
                int _zhiCount = countGidItem.getZhiCount();
                int _jianCount = countGidItem.getJianCount();
                double _stock = countGidItem.getStock();
                // Only the displayed value is converted, by the item's own unit, to 2 decimals.
                // The total below adds the raw stock instead.
                _stock = UnitUtils.convertNumberByUnit(_customUnit, _stock, 2);

                if (isNumberUnit) {
                    // totalNumber is int, so each += of the double stock is narrowed and drops any
                    // fraction.
                    totalNumber += countGidItem.getStock(); //合计数量
                }


                // Piece and box counts are summed for every item, whatever its unit.
                totalBoxes += _zhiCount; //合计只数
                totalTimes += _jianCount; //合计件数

                List<Object> one = new ArrayList<>();
                _No++;
                one.add(_No);
                one.add(_location);
                one.add(_remark);
                one.add(_kind);
                one.add(_spec);
                one.add(_hs_code);
                one.add(_customUnit);
                one.add(_stock);
                // 件数 comes before 只数 to match the header order.
                one.add(_jianCount);
                one.add(_zhiCount);
                one.add(_tempNote);

                excelList.add(ExcelPrintItemX.getMap(context, one, cellWidth, Gravity.CENTER_HORIZONTAL));
            }

        }


        // The raw total is converted once, by the caller's customUnit rather than per-item units.
        double finishStock = UnitUtils.convertNumberByUnit(customUnit, (double) totalNumber, 2);

        // 11 cells. 合计 sits under 商品名称 and the totals sit under 单位..只数; the date column stays
        // blank.
        List<Object> footer = new ArrayList<>();
        footer.add(null);
        footer.add(null);
        footer.add(null);
        footer.add("合计");
        footer.add(null);
        footer.add(null);
        footer.add(customUnit);
        footer.add(finishStock);
        footer.add(totalTimes);
        footer.add(totalBoxes);
        footer.add(null);
        excelList.add(ExcelPrintItemX.getMap(context, footer, cellWidth, Gravity.CENTER_HORIZONTAL));

        if (isAddFormHeader) {
            for (Map<Integer, Object> stringObjectMap : excelList) {
                ExcelHelper.fillBlankCells(stringObjectMap, cellCount);
            }
        }

        // -- 计算表格高度
        int totalHeight = 0;
        for (Map<Integer, Object> integerMap : excelList) {
            for (int i = 0; i < integerMap.size(); i++) {
                Object _item = integerMap.get(i);
                if (_item instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) _item).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = excelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;
        return excelForm;
    }


    /**
     * 库存查询汇总转为ExcelForm
     */
    public static ExcelForm buildInventoryCountSummaryForm(Context context, String title,
                                                           String listTitle,
                                                           List<InventoryCountGidStaItem> allStaList,
                                                           String customUnit, boolean isAddFormHeader) {
        List<Map<Integer, Object>> excelList = new ArrayList<>();

        List<Object> titleHead = new ArrayList<>();
        titleHead.add("行号");
        titleHead.add("一级分类");
        titleHead.add("二级分类");
        titleHead.add("商品名称");
        titleHead.add("规格");
        titleHead.add("商品编码");
        titleHead.add("单位");
        titleHead.add("数量");
        titleHead.add("件数");
        titleHead.add("只数");

        int cellCount = titleHead.size();
        int cellWidth = 400;
        int totalWidth = cellCount * cellWidth;

        excelList.add(ExcelPrintItemX.getMap(context, title, totalWidth, Gravity.START));
        excelList.add(ExcelPrintItemX.getMap(context, context.getString(R.string.inventory_count_history_detail_date, listTitle), totalWidth, Gravity.START));
        excelList.add(ExcelPrintItemX.getMap(context, titleHead, cellWidth, Gravity.CENTER_HORIZONTAL));

        int totalCount = 0, totalBoxAmount = 0, totalPerAmount = 0;
        if (allStaList != null) {
            double count;
            int _No = 0, boxAmount, perAmount;
            String customUnitX;
            GoodsItem goodsItem;
            for (InventoryCountGidStaItem temp : allStaList) {
                boolean isNumberUnit = GoodsItem.NumberUnit.isNumberUnit(temp.getCode());

                goodsItem = temp.getGoods();
                customUnitX = temp.getCode();
                count = temp.getQuantity();
                boxAmount = temp.getZhiCount();
                perAmount = temp.getJianCount();

                count = UnitUtils.convertNumberByUnit(customUnitX, count, 2);
                if (isNumberUnit) {
                    totalCount += temp.getQuantity(); //合计数量
                }

                // Both counts are totalled for every item, whatever its unit.
                totalBoxAmount += boxAmount;
                totalPerAmount += perAmount;

                List<Object> one = new ArrayList<>();
                _No++;
                one.add(_No);
                one.add(temp.getNote());
                one.add(temp.getUnitName());
                one.add(temp.getBatchNo());
                one.add(temp.getRemark());
                one.add(goodsItem != null ? goodsItem.getHsCode() : null);
                one.add(customUnitX);
                one.add(count);
                one.add(perAmount);
                one.add(boxAmount);

                excelList.add(ExcelPrintItemX.getMap(context, one, cellWidth, Gravity.CENTER_HORIZONTAL));
            }

        }
        // The footer quantity is converted by the caller's customUnit, not by each row's unit.
        double finishCount = UnitUtils.convertNumberByUnit(customUnit, (double) totalCount, 2);

        // 10 cells, matching the header. 合计 sits under 商品名称.
        List<Object> footer = new ArrayList<>();
        footer.add(null);
        footer.add(null);
        footer.add(null);
        footer.add("合计");
        footer.add(null);
        footer.add(null);
        footer.add(customUnit);
        footer.add(finishCount);
        footer.add(totalPerAmount);
        footer.add(totalBoxAmount);
        excelList.add(ExcelPrintItemX.getMap(context, footer, cellWidth, Gravity.CENTER_HORIZONTAL));

        if (isAddFormHeader) {
            for (Map<Integer, Object> stringObjectMap : excelList) {
                ExcelHelper.fillBlankCells(stringObjectMap, cellCount);
            }
        }

        // -- 计算表格高度
        int totalHeight = 0;
        for (Map<Integer, Object> integerMap : excelList) {
            for (int i = 0; i < integerMap.size(); i++) {
                Object _item = integerMap.get(i);
                if (_item instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) _item).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = excelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;
        return excelForm;
    }

    /**
     * 报价单转为ExcelForm
     */
    public static ExcelForm buildQuotationForm(Context context, ConsumptionDetail consumptionDetail,
                                               ClientAiQuotationTable mainX,
                                               List<AiQuotationTable.QuotationPGoodsItem> childXList,
                                               boolean isAddFormHeader) {

        List<Map<Integer, Object>> excelList = new ArrayList<>();


        List<Object> one = new ArrayList<>();
        one.add("商品名称");
        one.add("单位");
        one.add("单价");

        int cellCount = one.size();
        int cellWidth = 400;
        int totalWidth = cellCount * cellWidth;

        // A missing time or name shows as an empty string rather than failing.
        String dateTime = mainX.getTime() != null ? DateUtils.format("yyyy年MM月dd日 HH:mm", mainX.getTime()) : "";
        String quotationName = mainX.getName() != null ? mainX.getName() : "";

        excelList.add(ExcelPrintItemX.getMap(context, "报价单", totalWidth, Gravity.START));
        excelList.add(ExcelPrintItemX.getMap(context, context.getString(R.string.ordering_choose_customer_name, consumptionDetail.getUsername()), totalWidth, Gravity.START));
        excelList.add(ExcelPrintItemX.getMap(context, context.getString(R.string.printer_template_quotation_export_date, dateTime), totalWidth, Gravity.START));
        excelList.add(ExcelPrintItemX.getMap(context, context.getString(R.string.printer_template_quotation_export_name, quotationName), totalWidth, Gravity.START));

        excelList.add(ExcelPrintItemX.getMap(context, one, cellWidth, Gravity.CENTER_HORIZONTAL));

        List<Object> childOne;
        if (childXList != null) {
            String name;
            String unit;
            Double unitPrice;
            for (AiQuotationTable.QuotationPGoodsItem child : childXList) {
                // 商品名称
                name = child.getGoodsName();
                // 单位
                unit = child.getUnit();
                //  单价
                unitPrice = child.getUnitPrice();

                childOne = new ArrayList<>();
                childOne.add(name);
                childOne.add(unit);
                // The unit price is added as returned, so a null price becomes an empty cell
                // value.
                childOne.add(unitPrice);

                excelList.add(ExcelPrintItemX.getMap(context, childOne, cellWidth, Gravity.CENTER_HORIZONTAL));
            }
        }

        // Pads every row, including the four title rows, to three cells.
        if (isAddFormHeader) {
            for (Map<Integer, Object> stringObjectMap : excelList) {
                ExcelHelper.fillBlankCells(stringObjectMap, cellCount);
            }
        }

        // -- 计算表格高度
        int totalHeight = 0;
        for (Map<Integer, Object> integerMap : excelList) {
            for (int i = 0; i < integerMap.size(); i++) {
                Object _item = integerMap.get(i);
                if (_item instanceof ExcelPrintItemX) {
                    totalHeight += ((ExcelPrintItemX) _item).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = excelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = totalHeight;
        return excelForm;
    }
}
