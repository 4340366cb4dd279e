package com.evvilio.zennedor.common.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import com.evvilio.zennedor.model.BillingStaItem;
import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.zennedor.model.ExcelForm;
import com.evvilio.zennedor.model.ExcelPrintItem;
import com.evvilio.zennedor.model.GoodsOption;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.util.DateUtils;

import lib.shared.core.common.util.ExcelHelper;
import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds ExcelForm tables as lists of rows, each row a map from column index to ExcelPrintItem.
 * Every form starts with a full-width title row and a header row. totalWidth is the column count
 * times 400, and totalHeight is the sum of row heights.
 */
public class ExcelFormBuilder {
    //开单统计表
    public static ExcelForm buildOrderExcelForm(Context context, ActivityBrief activity, List<OrderRecord> recordList, List<GoodsItem> goodsList, boolean isTable) {
        DecimalFormat df = new DecimalFormat("####.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        // Dates are written in a Chinese year-month-day pattern with Locale.CHINA.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

        int columnWidth = 400;
        // Ten columns of 400 give 4000, the width the title cell spans.
        int totalWidth = 10 * columnWidth;
        int readHeight = 0;
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        Map<Integer, Object> map;
        ExcelPrintItem last;
        String number;
        Map<Object, GoodsItem> goodsAttrMap = new ArrayMap<>();
        if (goodsList != null) {
            for (GoodsItem item : goodsList) {
                // A later item with the same mid replaces an earlier one.
                goodsAttrMap.put(item.getMid(), item);
            }
        }

        map = new ArrayMap<>();
        last = new ExcelPrintItem(context, "开单统计表", totalWidth, Gravity.START);
        map.put(0, last);
        readExcelList.add(map);

        map = new ArrayMap<>();
        for (int i = 0; i < 10; i++) {
            if (i == 0) {
                last = new ExcelPrintItem(context, "序号", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 1) {
                last = new ExcelPrintItem(context, "日期", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 2) {
                last = new ExcelPrintItem(context, "单据编号", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 3) {
                last = new ExcelPrintItem(context, "客户名称", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 4) {
                last = new ExcelPrintItem(context, "产品名称", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 5) {
                last = new ExcelPrintItem(context, "商品分类", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 6) {
                last = new ExcelPrintItem(context, "单位", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 7) {
                last = new ExcelPrintItem(context, "数量", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 8) {
                last = new ExcelPrintItem(context, "线路名称", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 9) {
                last = new ExcelPrintItem(context, "业务员", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            }
        }
        readExcelList.add(map);

        if (recordList != null) {
            // The row number counts goods lines across all records, not records, so it keeps
            // rising from one record to the next. Records skipped for a null sorted list use no
            // number.
            int index = 0;
            for(OrderRecord record : recordList){
                List<GoodsSort> sortedList = record.getSortedList();
                if(sortedList == null) continue;
                for (int j = 0; j < sortedList.size(); j++) {
                    GoodsSort sort = sortedList.get(j);

                    index = index + 1;
                    map = new ArrayMap<>();
                    // totalWidth / columnWidth gives 4000 / 400 = 10 cells. This matches the 10
                    // headers and the count given to fillBlankCells, so change all three together.
                    for (int i = 0; i < totalWidth / columnWidth; i++) {
                        if (i == 0) {
                            last = new ExcelPrintItem(context, String.valueOf(index), columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 1) {
                            String time_str = DateUtils.format(sdf, record.finishTime);
                            last = new ExcelPrintItem(context, time_str, columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 2) {
                            String order_no;
                            // The 单据编号 column shows gzh_appid when customer info exists and that
                            // field is non-empty; otherwise it falls back to orderNo.
                            if(record.getCustomerInfoX() != null && !TextUtils.isEmpty(record.getCustomerInfoX().gzh_appid)) {
                                order_no = record.getCustomerInfoX().gzh_appid;
                            }
                            else {
                                order_no = record.orderNo;
                            }
                            last = new ExcelPrintItem(context, order_no, columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 3) {
                            last = new ExcelPrintItem(context, record.name == null ? "" : record.name, columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 4) {
                            last = new ExcelPrintItem(context, sort.getName(), columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 5) {
                            // Keys come from getMid() and the lookup uses sort.gid. Because the
                            // map key type is Object, a match needs equals to hold, so both must
                            // be the same boxed type. Goods not in the map leave the category
                            // blank.
                            GoodsItem attr = goodsAttrMap.get(sort.gid);
                            String content;
                            if(attr == null) content = "";
                            else content = attr.mainKindName == null ? "" : attr.mainKindName;
                            last = new ExcelPrintItem(context, content, columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 6) {
                            last = new ExcelPrintItem(context, sort.unit, columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 7) {
                            String countNum = sort.getFormatBillingNumber();
                            last = new ExcelPrintItem(context, countNum, columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 8) {
                            number = record.getCustomerInfoX() == null || TextUtils.isEmpty(record.getCustomerInfoX().gzh_openid) ? "" : record.getCustomerInfoX().gzh_openid;
                            last = new ExcelPrintItem(context, number, columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        } else if (i == 9) {
                            // Only null is mapped to an empty string here; an empty sub_openid
                            // passes through as it is.
                            number = record.getCustomerInfoX() == null || record.getCustomerInfoX().sub_openid == null ? "" : record.getCustomerInfoX().sub_openid;
                            last = new ExcelPrintItem(context, number, columnWidth, Gravity.CENTER_HORIZONTAL);
                            map.put(i, last);
                        }
                    }
                    readExcelList.add(map);
                }
            }
        }
        // Padding runs only for table output. It covers every row, including title and header,
        // uses the header's column count, and happens before the height scan.
        if(isTable) {
            for (Map<Integer, Object> row : readExcelList) {
                ExcelHelper.fillBlankCells(row, 10);
            }
        }

        // Each row adds the height of its first ExcelPrintItem found under keys 0 to size-1, and
        // only once because of the break. This scan assumes keys run from 0 without gaps, and a
        // row with no item there adds nothing. Title rows hold key 0 only, so they still count.
        for (Map<Integer, Object> data : readExcelList) {
            for (int index = 0; index < data.size(); index++) {
                Object item = data.get(index);
                if (item instanceof ExcelPrintItem) {
                    readHeight += ((ExcelPrintItem) item).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = readHeight;
        return excelForm;
    }

    //价格维护表
    public static ExcelForm buildPriceTableForm(Context context, List<GoodsItem> goodsList, boolean isExcel) {
        int columnWidth = 400;
        // Eleven columns of 400 give 4400; this must match the 11 headers and the count given to
        // fillBlankCells.
        int totalWidth = 11 * 400;
        int readHeight = 0;
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        Map<Integer, Object> map;
        ExcelPrintItem last;
        String tag;

        map = new ArrayMap<>();
        last = new ExcelPrintItem(context, "价格维护表", totalWidth, Gravity.START);
        map.put(0, last);
        readExcelList.add(map);

        map = new ArrayMap<>();
        for (int i = 0; i < 11; i++) {
            if (i == 0) {
                last = new ExcelPrintItem(context, "商品ID", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 1) {
                last = new ExcelPrintItem(context, "一级分类", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 2) {
                last = new ExcelPrintItem(context, "二级分类", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 3) {
                last = new ExcelPrintItem(context, "商品编码", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 4) {
                last = new ExcelPrintItem(context, "商品名称", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 5) {
                last = new ExcelPrintItem(context, "单位", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 6) {
                last = new ExcelPrintItem(context, "进货价", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 7) {
                last = new ExcelPrintItem(context, "散户售价", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 8) {
                last = new ExcelPrintItem(context, "普通客户售价", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 9) {
                last = new ExcelPrintItem(context, "白银客户售价", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            } else if (i == 10) {
                last = new ExcelPrintItem(context, "黄金客户售价", columnWidth, Gravity.CENTER_HORIZONTAL);
                map.put(i, last);
            }
        }
        readExcelList.add(map);

        if (goodsList != null) {

            for (int i = 0; i < goodsList.size(); i++) {
                GoodsItem bean = goodsList.get(i);
                // A missing purchase price is formatted as 0 rather than left blank.
                double pprice = bean.getPPrice() == null ? 0.0D : bean.getPPrice();
                String jinHuoJia = OrderDisplayHelper.formatAmount(bean.unit, pprice);
                // Level prices keep the literal "0" unless a matching option supplies a formatted
                // price. This default is not passed through formatAmount.
                String sanhuShouJia = "0";
                String putongClientSoujia = "0";
                String yinFengClientSoujia = "0";
                String jinFengClientSoujia = "0";
                List<GoodsOption> optionList = bean.option;
                if (optionList != null && optionList.size() > 0) {
                    for (GoodsOption option : bean.option) {
                        // Options with no price, or whose formatted price is empty, are skipped
                        // and leave the default.
                        if (option.price == null) continue;
                        String priceText = OrderDisplayHelper.formatAmount(bean.unit, option.price);
                        if (TextUtils.isEmpty(priceText))
                            continue;
                        // LEVEL1 to LEVEL4 fill columns 7 to 10, and other names are ignored. When
                        // a name repeats, the last matching option wins.
                        if("LEVEL1".equals(option.name)){
                            sanhuShouJia = priceText;
                        }
                        else if("LEVEL2".equals(option.name)){
                            putongClientSoujia = priceText;
                        }
                        else if("LEVEL3".equals(option.name)){
                            yinFengClientSoujia = priceText;
                        }
                        else if("LEVEL4".equals(option.name)){
                            jinFengClientSoujia = priceText;
                        }
                    }
                }
                map = new ArrayMap<>();
                for (int j = 0; j < totalWidth / columnWidth; j++) {
                    if (j == 0) {
                        // The first column, headed 商品ID, holds the 1-based position in goodsList.
                        tag = String.valueOf(i + 1);
                        last = new ExcelPrintItem(context, tag, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 1) {
                        tag = bean.getMainKindName() == null ? "" : bean.getMainKindName();
                        last = new ExcelPrintItem(context, tag, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 2) {
                        // The sub-category stays blank unless both its name and subKindMid are
                        // present.
                        tag = bean.getSubKindName() == null || bean.subKindMid == null ? "" : bean.getSubKindName();
                        last = new ExcelPrintItem(context, tag, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 3) {
                        tag = bean.getHsCode() == null ? "" : bean.getHsCode();
                        last = new ExcelPrintItem(context, tag, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 4) {
                        tag = bean.getName() == null ? "" : bean.getName();
                        last = new ExcelPrintItem(context, tag, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 5) {
                        tag = bean.getUnit() == null ? "" : bean.getUnit();
                        last = new ExcelPrintItem(context, tag, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 6) {
                        last = new ExcelPrintItem(context, jinHuoJia, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 7) {
                        last = new ExcelPrintItem(context, sanhuShouJia, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 8) {
                        last = new ExcelPrintItem(context, putongClientSoujia, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 9) {
                        last = new ExcelPrintItem(context, yinFengClientSoujia, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    } else if (j == 10) {
                        last = new ExcelPrintItem(context, jinFengClientSoujia, columnWidth, Gravity.CENTER_HORIZONTAL);
                        map.put(j, last);
                    }
                }
                readExcelList.add(map);
            }
        }
        if(isExcel) {
            for (Map<Integer, Object> row : readExcelList) {
                ExcelHelper.fillBlankCells(row, 11);
            }
        }

        for (Map<Integer, Object> data : readExcelList) {
            for (int index = 0; index < data.size(); index++) {
                Object item = data.get(index);
                if (item instanceof ExcelPrintItem) {
                    readHeight += ((ExcelPrintItem) item).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = readHeight;
        return excelForm;
    }

    //开单统计表：行号、商品名称、开单数量
    public static ExcelForm buildBillingStaForm(Context context, List<Object> dataList, String title, boolean isTable) {
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        List<String> columns = new ArrayList<>();//从左到右列标题
        columns.add("行号");
        columns.add("商品名称");
        columns.add("开单数量");

        int columnWidth = 400;
        int size = columns.size();
        // Three columns of 400 give 1200, and the heading, subtitle and header rows use that
        // width.
        int totalWidth = size * columnWidth;
        int readHeight = 0;
        readExcelList.add(ExcelPrintItem.getMap(context, "开单统计", totalWidth, Gravity.START));
        readExcelList.add(ExcelPrintItem.getMap(context, title, totalWidth, Gravity.START));
        readExcelList.add(ExcelPrintItem.getMap(context, columns, columnWidth, Gravity.CENTER_HORIZONTAL));

        if (dataList != null) {
            // Only BillingStaItem entries are numbered and written; any other object in the list
            // is skipped.
            int index = 0;
            for (Object object : dataList) {
                if(object instanceof BillingStaItem){
                    BillingStaItem item = (BillingStaItem) object;
                    List<String> line = new ArrayList<>();
                    index = index + 1;
                    line.add(String.valueOf(index));
                    line.add(item.name == null ? "" : item.name);
                    line.add(item.billingNumberTextAndUnit == null? "" : item.billingNumberTextAndUnit);
                    readExcelList.add(ExcelPrintItem.getMap(context, line, columnWidth, Gravity.CENTER_HORIZONTAL));
                }
            }
        }
        if(isTable) {
            for (Map<Integer, Object> row : readExcelList) {
                ExcelHelper.fillBlankCells(row, size);
            }
        }

        for (Map<Integer, Object> data : readExcelList) {
            for (int index = 0; index < data.size(); index++) {
                Object item = data.get(index);
                if (item instanceof ExcelPrintItem) {
                    readHeight += ((ExcelPrintItem) item).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = readHeight;
        return excelForm;
    }

    //按客户分拣统计表
    public static ExcelForm buildClientSortStaForm(Context context, ActivityBrief activity, List<ClientSortStaItem> dataList, String title, boolean isTable) {
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        List<String> columns = new ArrayList<>();//从左到右列标题
        columns.add("行号");
        columns.add("线路");
        columns.add("客户名称");
        columns.add("编号");
        columns.add("商品名称");
        columns.add("数量单位");
        columns.add("订单数量");
        columns.add("分拣数量");
        // The column set depends on the mode. There are 9 columns by default and 11 in
        // poultry-sort, store or supply-HK mode. Supply-HK mode also adds the 司马斤 column, giving
        // 12 columns and a width of 4800. activity is dereferenced here, so it must not be null.
        if (activity.isPoultrySortMode() || activity.isStoreMode() || activity.isSupplyHkMode()) {
            columns.add("分拣只数");
            columns.add("均重");
        }
        if(activity.isSupplyHkMode()) {
            columns.add("数量(司马斤)");
        }
        columns.add("备注");

        int columnWidth = 400;
        int size = columns.size();
        int totalWidth = size * columnWidth;
        int readHeight = 0;
        readExcelList.add(ExcelPrintItem.getMap(new ExcelPrintItem(context, "按客户分拣统计表", totalWidth, Gravity.START)));
        // The caller's title goes in its own full-width row under the fixed heading.
        readExcelList.add(ExcelPrintItem.getMap(new ExcelPrintItem(context, title, totalWidth, Gravity.START)));
        readExcelList.add(ExcelPrintItem.getMap(context, columns, columnWidth, Gravity.CENTER_HORIZONTAL));

        if (dataList != null) {
            for (int index = 0; index < dataList.size(); index++) {
                List<ClientSortStaItem.ExcelItem> group = dataList.get(index).getExcelItems(activity.getActivityMode());
                for (int index2 = 0; index2 < group.size(); index2++) {
                    ClientSortStaItem.ExcelItem item = group.get(index2);
                    List<String> line = new ArrayList<>();

                    String indexText = "";
                    // The 1-based group number appears only on the first row of each client's
                    // group; later rows leave it blank.
                    if(index2 == 0){
                        indexText = String.valueOf(index + 1);
                    }

                    String line_name = item.pidName == null ? "" : item.pidName;//客户名称

                    String serial = item.mchAuth;//线路
                    String kehao = item.mchSn;//编号
                    String client_name = index2 == 0 ? line_name : "";//客户名称只在组内首行显示

                    String goods_name = item.goodsName == null? "" : item.goodsName;//商品名称
                    String mainUnit = item.unit == null? "" : item.unit;//数量单位
                    String remark = item.note == null? "" : item.note;//备注

                    String sortStr;
                    List<NumberUnitText> sortList;
                    // Food and delivery modes list each unit separately, while other modes use the
                    // subtotal list. Both are reduced to one string by getSubTotal, and a null
                    // result is written as an empty cell below.
                    if (activity.isFoodMode() || activity.isDeliveryMode()) {
                        sortList = NumberUnitText.getNumberUnitList(mainUnit, item.sortList);
                        sortStr = NumberUnitText.getSubTotal(sortList);
                    } else {
                        sortList = NumberUnitText.getSubTotalNumberUnitList(mainUnit, item.sortList);
                        sortStr = NumberUnitText.getSubTotal(sortList);
                    }

                    // The cast to long drops any fractional part toward zero before formatting, so
                    // the 分拣数量, 均重 and 司马斤 columns all start from the whole-number net.
                    String showNumber = OrderDisplayHelper.formatGoodsNumber(mainUnit, (long) item.actualNet);
                    int sortRealNumber = item.sortZhiNumber;
                    String jun = "";
                    // The average stays blank when the piece count is zero, which also avoids
                    // dividing by zero. For example, a net of 1000 over 3 pieces formats as 333.
                    if(sortRealNumber != 0){
                        jun = OrderDisplayHelper.formatGoodsNumber(mainUnit, (long) (item.actualNet / sortRealNumber));
                    }

                    line.add(indexText);
                    line.add(serial);
                    line.add(client_name);
                    line.add(kehao);
                    line.add(goods_name);
                    line.add(mainUnit);
                    line.add(sortStr == null? "" : sortStr);
                    line.add(showNumber);
                    // These conditions must stay identical to the header conditions above, or
                    // cells shift under the wrong headings.
                    if (activity.isPoultrySortMode() || activity.isStoreMode() || activity.isSupplyHkMode()) {
                        line.add(String.valueOf(item.sortZhiNumber));
                        line.add(jun);
                    }
                    if (activity.isSupplyHkMode()) {
                        String siweiStanded = GoodsItem.WeightUnit.SIMAJIN.getValue();
                        if(TextUtils.isEmpty(siweiStanded) || GoodsItem.NumberUnit.isStandard(mainUnit)){
                            //未配置司马斤 || 主数量是标准单位
                            siweiStanded = mainUnit;
                        }
                        // This uses the same truncated net as the 分拣数量 column, only formatted in
                        // the chosen unit.
                        String siweijin = OrderDisplayHelper.formatGoodsNumber(siweiStanded, (long) item.actualNet);
                        line.add(siweijin);
                    }
                    line.add(remark);
                    readExcelList.add(ExcelPrintItem.getMap(context,line, columnWidth, Gravity.CENTER_HORIZONTAL));
                }
            }
        }
        if(isTable) {
            for (Map<Integer, Object> row : readExcelList) {
                ExcelHelper.fillBlankCells(row, size);
            }
        }

        for (Map<Integer, Object> data : readExcelList) {
            for (int index = 0; index < data.size(); index++) {
                Object item = data.get(index);
                if (item instanceof ExcelPrintItem) {
                    readHeight += ((ExcelPrintItem) item).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = readHeight;
        return excelForm;
    }

    //开单汇总表
    public static ExcelForm buildBillingSummaryForm(Context context, ActivityBrief activity, List<Object> dataList, boolean isTable) {
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        List<String> columns = new ArrayList<>();//从左到右列标题
        columns.add("行号");
        columns.add("商品名称及备注");
        columns.add("开单数量");

        int columnWidth = 400;
        // The fixed 3 must match the three header columns and the count passed to fillBlankCells
        // below.
        int totalWidth = 3 * columnWidth;
        int readHeight = 0;
        readExcelList.add(ExcelPrintItem.getMap(context, "开单汇总", totalWidth, Gravity.START));
        readExcelList.add(ExcelPrintItem.getMap(context, columns, columnWidth, Gravity.CENTER_HORIZONTAL));

        if (dataList != null) {
            // One counter numbers kind rows and goods rows alike, so numbering runs continuously
            // through the mixed list. Entries of other types are skipped and get no number.
            int indexKind = 0;
            for (Object object : dataList) {
                if(object instanceof BillingStaItem.BillingKindStaItem) {
                    indexKind++;
                    BillingStaItem.BillingKindStaItem kind = (BillingStaItem.BillingKindStaItem) object;
                    List<String> line1 = new ArrayList<>();
                    line1.add(String.valueOf(indexKind));
                    line1.add(kind.name == null? "" : kind.name);
                    line1.add(kind.billingNumberTextAndUnit == null? "" : kind.billingNumberTextAndUnit);
                    readExcelList.add(ExcelPrintItem.getMap(context, line1, columnWidth, Gravity.CENTER_HORIZONTAL));
                }else if(object instanceof BillingStaItem) {
                    BillingStaItem item = (BillingStaItem) object;
                    List<String> line = new ArrayList<>();
                    indexKind++;
                    line.add(String.valueOf(indexKind));
                    line.add(item.name == null? "" : item.name);
                    line.add(item.billingNumberTextAndUnit == null? "" : item.billingNumberTextAndUnit);
                    readExcelList.add(ExcelPrintItem.getMap(context, line, columnWidth, Gravity.CENTER_HORIZONTAL));
                }
            }
        }
        if(isTable) {
            for (Map<Integer, Object> row : readExcelList) {
                ExcelHelper.fillBlankCells(row, 3);
            }
        }

        for (Map<Integer, Object> data : readExcelList) {
            for (int index = 0; index < data.size(); index++) {
                Object item = data.get(index);
                if (item instanceof ExcelPrintItem) {
                    readHeight += ((ExcelPrintItem) item).getItemHeight();
                    break;
                }
            }
        }
        ExcelForm excelForm = new ExcelForm();
        excelForm.readExcelList = readExcelList;
        excelForm.totalWidth = totalWidth;
        excelForm.totalHeight = readHeight;
        return excelForm;
    }

}
