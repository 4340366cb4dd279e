package com.evvilio.zennedor.common.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import com.evvilio.zennedor.model.ExcelForm;
import com.evvilio.zennedor.model.ExcelPrintItem;
import com.evvilio.zennedor.model.ExcelPrintItemX;
import com.evvilio.zennedor.model.GidGrossProfitStaItem;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.SimpleFoodOrderInfo;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.util.DateUtils;

import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;
import app.util.MathUtils;
import app.util.ExcelHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Excel Helper函数集合类
 */

public class ExcelFormBuilder {
    /*===============================================待收款单据明细表导出=================================*/
    public static ExcelForm buildReceivableDetailForm(Context context, ActivityBrief activityBrief, List<OrderRecord> orderRecordList, List<ConsumptionDetail> consumptionDetails, boolean outExcel) {
        // Builds the receivable-detail sheet as a list of rows, each row a map from column index
        // to cell. The rows are, in order: one title row, one header row, one row per order, then
        // one totals row. Money values are read as whole cents and shown divided by 100. A null
        // order list still gives the title, header and a totals row of zeros.
        String title = "\u5f85\u6536\u6b3e\u5355\u636e\u660e\u7ec6";
        String titleLine1 = "\u4e0b\u5355\u65e5\u671f";
        String titleLine2 = "\u53d1\u8d27\u65e5\u671f";
        String titleLine3 = "\u7ea6\u5b9a\u6536\u6b3e\u65f6\u95f4";
        String titleLine4 = "\u5355\u636e\u7f16\u53f7";
        String titleLine5 = "\u5ba2\u6237\u540d\u79f0";
        String titleLine6 = "\u4f7f\u7528\u90e8\u95e8";
        String titleLine7 = "\u9500\u552e\u91d1\u989d";
        String titleLine8 = "\u5e94\u6536\u91d1\u989d";
        String titleLine9 = "\u5b9e\u6536\u91d1\u989d";
        String titleLine10 = "\u6b20\u6b3e\u91d1\u989d";
        String titleLine11 = "\u7ebf\u8def\u540d\u79f0";
        String titleLine12 = "\u5ba2\u6237\u5730\u5740";
        String titleLine13 = "\u5ba2\u6237\u7c7b\u578b";
        String titleLine14 = "\u5ba2\u6237\u5907\u6ce8";
        String titleLine15 = "\u4e1a\u52a1\u5458";

        // Money is shown with at most two decimals, cut toward negative infinity and without
        // trailing zeros. For example, 123456 cents (1234.56) shows "1234.56", 1250 cents shows
        // "12.5", 100 cents shows "1", and 12.349 shows "12.34".
        DecimalFormat jewelryFormat = new DecimalFormat("####.##");
        jewelryFormat.setRoundingMode(RoundingMode.FLOOR);

        SimpleDateFormat localDateFormat3 = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5", Locale.CHINA);

        // 按奖品id索引消费明细
        ArrayMap<Object, ConsumptionDetail> detailMap = new ArrayMap<>();
        // With duplicate prize ids, the later detail replaces the earlier one. A null list leaves
        // the map empty.
        if (consumptionDetails != null) {
            for (ConsumptionDetail item : consumptionDetails) {
                detailMap.put(item.getPrizeId(), item);
            }
        }

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        //表格标题
        Map<Integer, Object> titleItemMapTitle = new ArrayMap<>();
        ExcelPrintItem printItemPrintTitle = new ExcelPrintItem(context, title, 8000, Gravity.START);
        // The sheet is sized for 20 columns, though only 0 to 14 get content. The same count is
        // passed when blank cells are checked below.
        int columns = 20;
        // Only column 0 gets the title cell. Its width of 8000 matches the sheet's totalWidth set
        // at the end.
        for (int j = 0; j < columns; j++) {
            if (j == 0) {
                titleItemMapTitle.put(j, printItemPrintTitle);
            } else {
                break;
            }
        }
        readExcelList.add(titleItemMapTitle);

        //标题
        Map<Integer, Object> titleItemMap = new ArrayMap<>();
        // The header cells must keep this index order, because the order rows and the totals row
        // below fill the same indexes with their matching values.
        for (int index = 0; index < columns; index++) {
            if (index == 0) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine1, 400, 1));
            } else if (index == 1) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine2, 400, 1));
            } else if (index == 2) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine3, 400, 1));
            } else if (index == 3) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine4, 400, 1));
            } else if (index == 4) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine5, 400, 1));
            } else if (index == 5) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine6, 400, 1));
            } else if (index == 6) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine7, 400, 1));
            } else if (index == 7) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine8, 400, 1));
            } else if (index == 8) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine9, 400, 1));
            } else if (index == 9) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine10, 400, 1));
            } else if (index == 10) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine11, 400, 1));
            } else if (index == 11) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine12, 400, 1));
            } else if (index == 12) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine13, 400, 1));
            } else if (index == 13) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine14, 400, 1));
            } else if (index == 14) {
                titleItemMap.put(index, new ExcelPrintItem(context, titleLine15, 400, 1));
            }

        }

        readExcelList.add(titleItemMap);

        //统计变量
        double itemTotalAmount = 0;
        // These totals are whole cents kept as ints. Only the sale amount total is a double,
        // because it is built with MathUtils.add2.
        int itemTotalReceivables = 0;
        int itemTotalDebt = 0;
        int itemTotalRecall = 0;

        if (orderRecordList != null) {
            for (OrderRecord orderRecord : orderRecordList) {
                // Each amount starts at 0, so an order without a matching send entry adds nothing
                // to the totals.
                int itemReceivables = 0;
                int itemDebt = 0;
                int itemRecall = 0;

                if (orderRecord.getItemSend() != null) {
                    for (ItemSend itemSend : orderRecord.getItemSend()) {
                        if (ItemSend.receivables.equals(itemSend.name)) {
                            // If one name appears more than once, the last entry's price wins for
                            // this order.
                            itemReceivables = itemSend.price;
                        } else if (ItemSend.debt.equals(itemSend.name)) {
                            itemDebt = itemSend.price;
                        } else if (ItemSend.received.equals(itemSend.name)) {
                            itemRecall = itemSend.price;
                        }
                    }
                }

                // Totals are added before the row cells are built, so every order counts toward
                // the totals row whatever its cells hold.
                itemTotalAmount = MathUtils.add2(orderRecord.getPrice(), itemTotalAmount);
                itemTotalReceivables = itemTotalReceivables + itemReceivables;
                itemTotalDebt = itemTotalDebt + itemDebt;
                itemTotalRecall = itemTotalRecall + itemRecall;

                //内容
                String itemColumn1 = "";
                String itemColumn2 = "";
                String itemColumn3 = "";
                String itemColumn4 = "";
                String itemColumn5 = "";

                Long dateFinish = null;
                // Delivery time2 fills column 1 and time1 fills column 2. When either is missing,
                // its cell stays empty.
                if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
                    dateFinish = orderRecord.getDeliveryTimeX().time2;
                }

                Long dateReceived = null;
                if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time1 != null) {
                    dateReceived = orderRecord.getDeliveryTimeX().time1;
                }

                // The detail is found by the order's pid matched against the prize ids indexed
                // above.
                ConsumptionDetail detail = detailMap.get(orderRecord.getPid());

                CustomerInfo customerInfo = orderRecord.getCustomerInfoX();
                String openId = "";
                String subAppId = "";
                String subOpenId = "";

                if (customerInfo != null) {
                    if (customerInfo.sub_appid != null) {
                        subAppId = customerInfo.sub_appid;
                    }
                    if (!TextUtils.isEmpty(customerInfo.gzh_openid)) {
                        openId = customerInfo.gzh_openid;
                    }
                    if (customerInfo.sub_openid != null) {
                        subOpenId = customerInfo.sub_openid;
                    }
                }

                String street = detail.remark;
                if (street == null) {
                    street = "";
                }

                String address = detail.address1;
                if (address == null) {
                    address = "";
                }

                String custometTag = detail.note;
                if (custometTag == null) {
                    custometTag = "";
                }

                String orderNo = orderRecord.orderNo;
                // A non-empty gzh_appid takes the place of the order number in the number column.
                if (customerInfo != null && !TextUtils.isEmpty(customerInfo.gzh_appid)) {
                    orderNo = customerInfo.gzh_appid;
                }

                // finishTime is always formatted, unlike the two delivery dates, which are
                // optional.
                itemColumn1 = DateUtils.format(localDateFormat3, orderRecord.finishTime);
                if (dateFinish != null) {
                    itemColumn2 = DateUtils.format(localDateFormat3, dateFinish.longValue());
                }

                if (dateReceived != null) {
                    itemColumn3 = DateUtils.format(localDateFormat3, dateReceived.longValue());
                }

                itemColumn4 = orderNo;
                itemColumn5 = orderRecord.name;
                if (itemColumn5 == null) {
                    itemColumn5 = "";
                }

                // The per-row amounts use the same cents-to-units floor format as the totals row,
                // so a column's values and its total are cut the same way.
                final String itemColumnX1 = jewelryFormat.format(MathUtils.divide2(orderRecord.getPrice(), 100.0));
                final String itemColumnX = jewelryFormat.format(MathUtils.divide2(itemReceivables, 100.0));
                final String itemColumnX2 = jewelryFormat.format(MathUtils.divide2(itemRecall, 100.0));
                final String itemColumnX3 = jewelryFormat.format(MathUtils.divide2(itemDebt, 100.0));

                Map<Integer, Object> itemMap = new ArrayMap<>();
                // The cell indexes here must line up with the header indexes above. The customer
                // fields are placed at 5, 10 and 14, not next to each other.
                for (int index = 0; index < columns; index++) {
                    if (index == 0) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumn1, 400, 1));
                    } else if (index == 1) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumn2, 400, 1));
                    } else if (index == 2) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumn3, 400, 1));
                    } else if (index == 3) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumn4, 400, 1));
                    } else if (index == 4) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumn5, 400, 1));
                    } else if (index == 5) {
                        itemMap.put(index, new ExcelPrintItem(context, subAppId, 400, 1));
                    } else if (index == 6) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumnX1, 400, 1));
                    } else if (index == 7) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumnX, 400, 1));
                    } else if (index == 8) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumnX2, 400, 1));
                    } else if (index == 9) {
                        itemMap.put(index, new ExcelPrintItem(context, itemColumnX3, 400, 1));
                    } else if (index == 10) {
                        itemMap.put(index, new ExcelPrintItem(context, openId, 400, 1));
                    } else if (index == 11) {
                        itemMap.put(index, new ExcelPrintItem(context, street, 400, 1));
                    } else if (index == 12) {
                        itemMap.put(index, new ExcelPrintItem(context, address, 400, 1));
                    } else if (index == 13) {
                        itemMap.put(index, new ExcelPrintItem(context, custometTag, 400, 1));
                    } else if (index == 14) {
                        itemMap.put(index, new ExcelPrintItem(context, subOpenId, 400, 1));
                    }
                }

                readExcelList.add(itemMap);
            }
        }

        //小计
        Map<Integer, Object> titleItemMapTotal = new ArrayMap<>();
        // Only columns 6 to 9 get totals, each in the same order as the row amounts (sale,
        // receivable, received, debt). Column 0 holds the row label.
        for (int index = 0; index < columns; index++) {
            if (index == 0) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "\u5c0f\u8ba1", 400, 1));
            } else if (index == 1) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            } else if (index == 2) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            } else if (index == 3) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            } else if (index == 4) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            } else if (index == 5) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            } else if (index == 6) {
                String amount = jewelryFormat.format(MathUtils.divide2(itemTotalAmount, 100.0));
                titleItemMapTotal.put(index, new ExcelPrintItem(context, amount, 400, 1));
            } else if (index == 7) {
                String amount = jewelryFormat.format(MathUtils.divide2(itemTotalReceivables, 100.0));
                titleItemMapTotal.put(index, new ExcelPrintItem(context, amount, 400, 1));
            } else if (index == 8) {
                String amount = jewelryFormat.format(MathUtils.divide2(itemTotalRecall, 100.0));
                titleItemMapTotal.put(index, new ExcelPrintItem(context, amount, 400, 1));
            } else if (index == 9) {
                String amount = jewelryFormat.format(MathUtils.divide2(itemTotalDebt, 100.0));
                titleItemMapTotal.put(index, new ExcelPrintItem(context, amount, 400, 1));
            } else if (index == 10) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            } else if (index == 11) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            } else if (index == 12) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            } else if (index == 13) {
                titleItemMapTotal.put(index, new ExcelPrintItem(context, "", 400, 1));
            }
        }

        readExcelList.add(titleItemMapTotal);

        //检查空缺项
        if (outExcel) {
            for (int index = 0; index < readExcelList.size(); index++) {
                Map<Integer, Object> columnItem = readExcelList.get(index);
                ExcelHelper.fillBlankCells(columnItem, columns);
            }
        }

        int totalHeight = 0;
        // Each row adds the height of only its first ExcelPrintItem, found by walking keys 0 to
        // size-1. A row whose keys do not start at 0 and run without gaps can be missed.
        for (int index = 0; index < readExcelList.size(); index++) {
            Map<Integer, Object> columnItem = readExcelList.get(index);
            for (int index2 = 0; index2 < columnItem.size(); index2++) {
                Object object = columnItem.get(index2);
                if (object instanceof ExcelPrintItem) {
                    ExcelPrintItem object2 = (ExcelPrintItem) object;
                    totalHeight = totalHeight + object2.getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = 8000;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }

    /*===============================================订单毛利明细表导出=================================*/
    public static ExcelForm buildOrderGrossProfitForm(Context context, String title, ActivityBrief activityBrief, List<SimpleFoodOrderInfo> result, List<ConsumptionDetail> consumptionDetails, boolean outExcel) {
        // Builds the order gross-profit sheet. The rows are a title, a header taken from
        // stringList, then one numbered row per order. Amounts are cents turned into units,
        // rounded half-up to two decimals. A null result gives only the title and header.
        int numberType = ReserveDecimals.TwoWei.getValue();
        int carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();

        // 按奖品id索引消费明细
        ArrayMap<Object, ConsumptionDetail> detailMap = new ArrayMap<>();
        if (consumptionDetails != null) {
            for (ConsumptionDetail item1 : consumptionDetails) {
                detailMap.put(item1.getPrizeId(), item1);
            }
        }

        List<Object> stringList = new ArrayList<>();
        stringList.add("\u884c\u53f7");
        stringList.add("\u5f00\u5355\u65e5\u671f");
        stringList.add("\u53d1\u8d27\u65e5\u671f");
        stringList.add("\u5355\u636e\u7f16\u53f7");
        stringList.add("\u5ba2\u6237\u540d\u79f0");
        stringList.add("\u4f7f\u7528\u90e8\u95e8");
        stringList.add("\u9500\u552e\u91d1\u989d");
        stringList.add("\u6210\u672c\u91d1\u989d");
        stringList.add("\u6bdb\u5229");
        stringList.add("\u6bdb\u5229\u7387(%)");
        stringList.add("\u7ebf\u8def\u540d\u79f0");
        stringList.add("\u533a\u57df");
        stringList.add("\u5ba2\u6237\u7c7b\u578b");
        stringList.add("\u4e1a\u52a1\u5458");

        // The column count comes from the header list, so adding a header widens the title cell
        // and the sheet. With 14 headers, 14 * 400 = 5600.
        int columns = stringList.size();

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        readExcelList.add(ExcelPrintItemX.getMap(context, title, columns * 400, Gravity.START));
        readExcelList.add(ExcelPrintItemX.getMap(context, stringList, 400, 1));

        if (result != null) {
            // Row numbers start at 1 and count only the orders in result.
            int lineNumber = 0;
            for (SimpleFoodOrderInfo item : result) {
                OrderRecord orderRecord = item.orderRecord;

                //发货日期
                Long dateFinish = null;
                if (orderRecord.getDeliveryTimeX() != null && orderRecord.getDeliveryTimeX().time2 != null) {
                    dateFinish = orderRecord.getDeliveryTimeX().time2;
                }

                String column1 = "";
                if (dateFinish != null) {
                    column1 = DateUtils.format("yyyy\u5e74MM\u6708dd\u65e5", dateFinish.longValue());
                }

                //开单日期
                String column2 = DateUtils.format("yyyy\u5e74MM\u6708dd\u65e5", orderRecord.finishTime);

                //单据编号
                String column3 = orderRecord.orderNo;
                // As in the receivable sheet, a non-empty gzh_appid replaces the order number.
                if (orderRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(orderRecord.getCustomerInfoX().gzh_appid)) {
                    column3 = orderRecord.getCustomerInfoX().gzh_appid;
                }

                //业务员
                String column4 = "";
                if (orderRecord.getCustomerInfoX() != null && orderRecord.getCustomerInfoX().sub_openid != null) {
                    column4 = orderRecord.getCustomerInfoX().sub_openid;
                }

                //客户名称
                String column5 = orderRecord.name;
                if (column5 == null) {
                    column5 = "";
                }

                // The detail is found by the order's pid matched against the prize ids indexed
                // above.
                ConsumptionDetail detail = detailMap.get(orderRecord.getPid());

                //使用部门
                String column6 = "";

                CustomerInfo customerInfo = orderRecord.getCustomerInfoX();
                if (customerInfo != null && customerInfo.sub_appid != null) {
                    column6 = customerInfo.sub_appid;
                }

                //线路名称
                String column7 = "";
                if (customerInfo != null && !TextUtils.isEmpty(customerInfo.gzh_openid)) {
                    column7 = orderRecord.getCustomerInfoX().gzh_openid;
                }

                //客户类型
                String column8 = detail.address1;
                if (column8 == null) {
                    column8 = "";
                }

                //所属区域
                String column9 = detail.address2;
                if (column9 == null) {
                    column9 = "";
                }

                final int valueSales = item.salesAmount;
                final int valueCost = item.costAmount;
                final int valueProfit = item.grossProfit;
                // The gross profit rate is passed on as an int and is not divided by 100 like the
                // money values.
                final int valueProfitRate = item.grossProfitRate;

                final Double column10 = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(valueSales, 100.0), numberType, carryType);//销售金额
                final Double column11 = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(valueCost, 100.0), numberType, carryType);//成本金额
                final Double column12 = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(valueProfit, 100.0), numberType, carryType);//毛利
                final int column13 = valueProfitRate;//毛利率

                //行号
                List<Object> lineItemX = new ArrayList<>();
                // The add order below sets the cell order and must follow stringList, not the
                // columnN names. finishTime (column2) comes before the delivery date (column1),
                // address2 (column9) comes before address1 (column8), and column4 goes last.
                lineNumber = lineNumber + 1;
                lineItemX.add(lineNumber);
                lineItemX.add(column2);
                lineItemX.add(column1);
                lineItemX.add(column3);
                lineItemX.add(column5);
                lineItemX.add(column6);
                lineItemX.add(column10);
                lineItemX.add(column11);
                lineItemX.add(column12);
                lineItemX.add(column13);
                lineItemX.add(column7);
                lineItemX.add(column9);
                lineItemX.add(column8);
                lineItemX.add(column4);

                readExcelList.add(ExcelPrintItemX.getMap(context, lineItemX, 400, 1));
            }
        }

        //检查空缺项
        if (outExcel) {
            for (int index = 0; index < readExcelList.size(); index++) {
                Map<Integer, Object> columnItem = readExcelList.get(index);
                ExcelHelper.fillBlankCells(columnItem, columns);
            }
        }

        int totalHeight = 0;
        // Only ExcelPrintItemX cells are counted here, since getMap builds every row of this
        // sheet. Each row adds one height.
        for (int index = 0; index < readExcelList.size(); index++) {
            Map<Integer, Object> columnItem = readExcelList.get(index);
            for (int index2 = 0; index2 < columnItem.size(); index2++) {
                Object object = columnItem.get(index2);
                if (object instanceof ExcelPrintItemX) {
                    ExcelPrintItemX object2 = (ExcelPrintItemX) object;
                    totalHeight = totalHeight + object2.getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        // The width follows the header count, the same as the title cell.
        excelForm.totalWidth = columns * 400;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }

    /*===============================================成本明细表导出=================================*/
    public static ExcelForm buildCostDetailForm(Context context, List<GidGrossProfitStaItem> gidGrossProfitStaItems, String title, boolean outExcel) {
        // Builds the cost-detail sheet. The rows are a fixed caption, the caller's title, a
        // header, then one numbered row per item. gidGrossProfitStaItems is iterated without a
        // null check, so it must not be null. An empty list gives only the three leading rows.
        int numberType = ReserveDecimals.TwoWei.getValue();
        int carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        // The row values below are added in the same order as these headers. Keep the two lists in
        // step.
        List<Object> stringList = new ArrayList<>();
        stringList.add("\u884c\u53f7");
        stringList.add("\u5546\u54c1\u540d\u79f0");
        stringList.add("\u5546\u54c1\u7f16\u7801");
        stringList.add("\u4e00\u7ea7\u5206\u7c7b");
        stringList.add("\u4e8c\u7ea7\u5206\u7c7b");
        stringList.add("\u5355\u4f4d");
        stringList.add("\u9500\u8d27\u6570\u91cf");
        stringList.add("\u8fdb\u8d27\u6570\u91cf");
        stringList.add("\u8fdb\u8d27\u5355\u4ef7");
        stringList.add("\u8fdb\u8d27\u91d1\u989d");
        stringList.add("\u6570\u91cf\u5dee\u5f02");

        int columns = stringList.size();

        // Both leading rows span the whole width, which is columns * 400. With 11 headers that is
        // 4400.
        readExcelList.add(ExcelPrintItemX.getMap(context, "\u6210\u672c\u660e\u7ec6\u8868", columns * 400, Gravity.START));
        readExcelList.add(ExcelPrintItemX.getMap(context, title, columns * 400, Gravity.START));
        readExcelList.add(ExcelPrintItemX.getMap(context, stringList, 400, 1));

        int lineNumber = 0;
        for (GidGrossProfitStaItem item : gidGrossProfitStaItems) {
            String column1 = "";
            if (item.getName() != null) {
                column1 = item.getName();
            }

            String column2 = "";
            if (item.goodsItem != null && item.goodsItem.getHsCode() != null) {
                column2 = item.goodsItem.getHsCode();
            }

            String column3 = item.mainKindName;
            if (column3 == null) {
                column3 = "";
            }

            String column4 = item.subKindName;
            if (column4 == null) {
                column4 = "";
            }

            String column5 = "";
            if (item.getUnit() != null) {
                column5 = item.getUnit();
            }

            // The quantities are first passed through roundWeightDown with the item's unit, then
            // rounded half-up to two decimals.
            double zhanngD = OrderDisplayHelper.roundWeightDown(item.getUnit(), item.salesNumber);

            double column6 = LocalDecimalFormat.getDecimalFormat(zhanngD, numberType, carryType);//销货数量

            double column7 = LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(item.getUnit(), item.goodsInNumber), numberType, carryType);//进货数量

            // The average purchase price and the purchase amount are kept as formatted strings,
            // while the quantity columns are kept as doubles.
            String column8 = NumberFormatUtils.formatPercent(item.goodsInAveragePrice);

            String column9 = NumberFormatUtils.formatPaddedPercent2(item.goodsInAmount);


            double column10 = LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(item.getUnit(), item.numberDiff), numberType, carryType);//数量差异

            List<Object> lineItemX = new ArrayList<>();
            lineNumber = lineNumber + 1;
            lineItemX.add(lineNumber);
            lineItemX.add(column1);
            lineItemX.add(column2);
            lineItemX.add(column3);
            lineItemX.add(column4);
            lineItemX.add(column5);
            lineItemX.add(column6);
            lineItemX.add(column7);
            lineItemX.add(column8);
            lineItemX.add(column9);
            lineItemX.add(column10);

            readExcelList.add(ExcelPrintItemX.getMap(context, lineItemX, 400, 1));
        }


        //检查空缺项
        if (outExcel) {
            for (int index = 0; index < readExcelList.size(); index++) {
                Map<Integer, Object> columnItem = readExcelList.get(index);
                ExcelHelper.fillBlankCells(columnItem, columns);
            }
        }

        int totalHeight = 0;
        // This loop counts only ExcelPrintItem cells, taking at most one per row.
        for (int index = 0; index < readExcelList.size(); index++) {
            Map<Integer, Object> columnItem = readExcelList.get(index);
            for (int index2 = 0; index2 < columnItem.size(); index2++) {
                Object object = columnItem.get(index2);
                if (object instanceof ExcelPrintItem) {
                    ExcelPrintItem object2 = (ExcelPrintItem) object;
                    totalHeight = totalHeight + object2.getItemHeight();
                    break;
                }
            }
        }

        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = columns * 400;
        excelForm.totalHeight = totalHeight;

        return excelForm;
    }
}
