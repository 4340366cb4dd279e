package com.evvilio.zennedor.common.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import com.evvilio.zennedor.model.ExcelForm;
import com.evvilio.zennedor.model.ExcelPrintItem;
import com.evvilio.zennedor.model.ExcelPrintItemX;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.ShelfGoods;

import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import lib.app.core.common.util.MathUtils;
import lib.app.core.common.util.ExcelHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExcelFormBuilder
{
    /**
     * 构造 报损明细
     */
    public static ExcelForm buildReturnLossForm(Context ctx, ActivityBrief oneAct, List<OrderRecord> records, String title, boolean isShowColor)
    {
        DecimalFormat mDf;
        SimpleDateFormat mSdf;

        // The FLOOR rounding mode truncates toward negative infinity at two decimals, and trailing
        // zeros are dropped. So 12.349 prints as "12.34", 12.0 as "12", and -1.231 as "-1.24".
        mDf = new DecimalFormat("####.##");
        mDf.setRoundingMode(RoundingMode.FLOOR);

        mSdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        ArrayMap<Integer, Object> titleMap = new ArrayMap<>();     //excel标题

        List<String> tlis = new ArrayList<>();
        tlis.add("序号");
        tlis.add("客户名称");
        tlis.add("客户部门");
        tlis.add("单据编号");
        tlis.add("下单日期");
        tlis.add("发货日期");
        tlis.add("商品名称");
        tlis.add("单位");
        tlis.add("进货单价");
        tlis.add("销售单价");
        tlis.add("数量");
        // The 只数 column exists only in these two modes. The row loop below adds its cell under the
        // same condition, so the two checks must stay identical or every later cell shifts by one
        // column.
        if (oneAct.isPoultrySortMode() || oneAct.isStoreMode())
        {
            tlis.add("只数");
        }
        tlis.add("金额");
        tlis.add("操作类型");
        tlis.add("操作原因");
        tlis.add("操作日期");
        tlis.add("操作员编号");
        tlis.add("操作员账号");
        tlis.add("操作员姓名");

        // The header size defines the column count. It is used for the total width and for padding
        // rows when colors are shown.
        int TITLE_COUNT = tlis.size();
        int itemWidth = 400;
        // Every column is 400 wide. 18 columns give 7200, or 7600 with the 只数 column.
        int totalWidth = TITLE_COUNT * itemWidth;

        ExcelPrintItem titleItem = new ExcelPrintItem(ctx, "客户退货报损记录表", totalWidth, Gravity.START);
        titleMap.put(0, titleItem);
        readExcelList.add(titleMap);

        Map<Integer, Object> ttmap = ExcelPrintItem.getMap(ctx, tlis, itemWidth, 1);
        readExcelList.add(ttmap);

        // A null record list still yields the title and header rows.
        if (records != null)
        {
            // Numbering runs across all orders and counts one per modify item, not one per order.
            // The 序号 column is therefore continuous for the whole sheet.
            long index = 0;
            for (OrderRecord order : records)
            {
                List<OrderRecordData> recordDataList = order.getRecordData();
                if (recordDataList != null)
                {
                    // This removes every entry whose type is not DamagedAndReturn from the list
                    // returned by getRecordData(). A null type is removed too. Only the remaining
                    // entries are exported.
                    for (Iterator<OrderRecordData> it = recordDataList.iterator(); it.hasNext(); )
                    {//移除非报损类型的对象
                        OrderRecordData data = it.next();
                        Integer Otype = data.type;
                        if (Otype != null && Otype == OrderModifyMchParam.RecordModifyType.DamagedAndReturn.getValue())
                        {
                            continue;
                        }
                        else
                        {
                            it.remove();
                        }
                    }

                    // Both the delivery-time object and its time2 may be null. Either case leaves
                    // the delivery date empty.
                    Long time2 = (order.getDeliveryTimeX() != null && order.getDeliveryTimeX().time2 != null) ? order.getDeliveryTimeX().time2 : null;
                    CustomerInfo customerInfo = order.getCustomerInfoX();
                    String name = order.name != null ? order.name : "";
                    String departName = (customerInfo != null && customerInfo.sub_appid != null) ? customerInfo.sub_appid : "";
                    // The document number prefers gzh_appid and falls back to orderNo when that
                    // field is missing or empty.
                    String number = (customerInfo != null && !TextUtils.isEmpty(customerInfo.gzh_appid)) ? customerInfo.gzh_appid : order.orderNo;
                    String createTimeStr = DateUtils.format(mSdf, order.finishTime);
                    String deliveryTime2Str = (time2 != null) ? DateUtils.format(mSdf, time2.longValue()) : "";
                    for (int k = 0; k < recordDataList.size(); k++)
                    {
                        OrderRecordData data = recordDataList.get(k);
                        // Entries without a modification list produce no rows.
                        if (data == null || data.list_modify == null)
                        {
                            continue;
                        }
                        String opeTimeStr;
                        try
                        {
                            // data.time is parsed as epoch milliseconds. A non-numeric value
                            // leaves the cell empty instead of aborting the whole export.
                            opeTimeStr = !TextUtils.isEmpty(data.time) ? DateUtils.format(mSdf, Long.parseLong(data.time)) : "";
                        }
                        catch (Exception e)
                        {
                            opeTimeStr = "";
                        }
                        String note1 = data.operator != null ? String.valueOf(data.operator) : "";
                        String note21 = data.note1 != null ? data.note1 : "";
                        String note22 = data.note2 != null ? data.note2 : "";

                        for (OrderModifyMchParam.ModifyItem item : data.list_modify)
                        {
                            String unit = item.unit != null ? item.unit : "";
                            String modNote = item.note != null ? item.note : "";
                            // When a title is given and the item unit is not a standard one, the
                            // title is used as the display unit. Purchase price, sale price and
                            // quantity are then converted from the item unit into it.
                            String requestUnit = !TextUtils.isEmpty(title) && !GoodsItem.NumberUnit.isStandard(unit) ? title : unit;//单位
                            String goodsName = item.name != null ? item.name : "";//商品名称
                            double p_discount = MathUtils.divide2(UnitUtils.convertUnit(unit, requestUnit, item.p_discount != null ? item.p_discount : 0), 100);//进货单价
                            String unitPriceStr = mDf.format(p_discount);
                            double uprice = MathUtils.divide2(UnitUtils.convertUnit(unit, requestUnit, item.uprice != null ? item.uprice.intValue() : 0.0), 100);//销售单价
                            String uuPriceStr = mDf.format(uprice);
                            double newNet = OrderDisplayHelper.roundWeightDown(requestUnit, item.net != null ? item.net.intValue() : 0.0);//数量
                            String newNetStr = mDf.format(newNet);
                            double price = MathUtils.divide2(item.price != null ? item.price : 0, 100);//金额
                            String priceStr = mDf.format(price);

                            String typeStr = OrderModifyMchParam.ItemModifyType.getDescribes(item.type);//操作类型

                            List<String> tlist = new ArrayList<>();
                            // Incremented before use, so numbering starts at 1.
                            index += 1;
                            tlist.add(String.valueOf(index));             //序号
                            tlist.add(name);        //客户名称
                            tlist.add(departName);  //客户部门
                            tlist.add(number);      //单据编号
                            tlist.add(createTimeStr);     //下单日期
                            tlist.add(deliveryTime2Str);  //发货日期
                            tlist.add(goodsName);          //商品名称
                            tlist.add(requestUnit);         //单位
                            tlist.add(unitPriceStr);        //进货单价
                            tlist.add(uuPriceStr);     //销售单价
                            tlist.add(newNetStr);         //数量
                            if (oneAct.isPoultrySortMode() || oneAct.isStoreMode())
                            {
                                tlist.add(item.wastage != null ? String.valueOf(item.wastage) : "");//只数
                            }
                            tlist.add(priceStr);            //金额
                            tlist.add(typeStr != null ? typeStr : "");  //操作类型
                            tlist.add(modNote);          //操作原因
                            tlist.add(opeTimeStr);        //操作日期
                            tlist.add(note1);         //操作员编号
                            tlist.add(note21);        //操作员账号
                            tlist.add(note22);        //操作员姓名

                            readExcelList.add(ExcelPrintItem.getMap(ctx, tlist, itemWidth, 1));
                        }
                    }
                }
            }
        }

        if (isShowColor)
        {
            // Runs over every row, including the title row, which holds a single cell at key 0.
            for (Map<Integer, Object> row : readExcelList)
            {
                ExcelHelper.fillBlankCells(row, TITLE_COUNT);
            }
        }
        // === 计算表格总高度 ===
        int totalHeight = 0;
        // Adds one height per row, taken from the first ExcelPrintItem found by key 0..size-1. A
        // row without such a cell adds nothing. Keys are assumed to be consecutive from 0.
        for (Map<Integer, Object> rowMap : readExcelList)
        {
            for (int i = 0; i < rowMap.size(); i++)
            {
                Object cell = rowMap.get(i);
                if (cell instanceof ExcelPrintItem)
                {
                    totalHeight += ((ExcelPrintItem) cell).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm oneExcelForm = new ExcelForm(); // 新表
        oneExcelForm.readExcelList = readExcelList;
        oneExcelForm.totalWidth = totalWidth;
        oneExcelForm.totalHeight = totalHeight;

        return oneExcelForm;
    }

    /**
     * 构造 批次库存列表
     */
    public static ExcelForm buildBatchStockForm(Context ctx, List<ShelfGoods> list, String title, boolean isShowColor)
    {
        SimpleDateFormat mSdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        List<Map<Integer, Object>> readExcelList = new ArrayList<>();

        List<String> tlis = new ArrayList<>();
        tlis.add("批次号");
        tlis.add("产品名称");
        tlis.add("产品编码");
        tlis.add("产品规格");
        tlis.add("产品品级");
        tlis.add("产品分类");
        tlis.add("单位");
        tlis.add("只数");
        tlis.add("件数");
        tlis.add("数量");
        tlis.add("状态");
        tlis.add("仓库");
        tlis.add("客户名称");
        tlis.add("发货往来单位");
        tlis.add("产品条码");
        tlis.add("生产时间");
        int TITLE_COUNT = tlis.size();
        int itemWidth = 400;
        // There are 16 columns at 400 each, so the sheet is 6400 wide.
        int totalWidth = TITLE_COUNT * itemWidth;

        Map<Integer, Object> titleMap = new ArrayMap<>();    //excel标题
        ExcelPrintItem titleItem = new ExcelPrintItem(ctx, title, totalWidth, Gravity.START);
        titleMap.put(0, titleItem);
        readExcelList.add(titleMap);

        Map<Integer, Object> ttmap = ExcelPrintItem.getMap(ctx, tlis, itemWidth, 1);
        readExcelList.add(ttmap);

        // A null list still yields the title and header rows.
        if (list != null)
        {
            for (ShelfGoods one : list)
            {
                List<GoodsSort> sortList = one.sortList;
                if (sortList != null)
                {
                    for (GoodsSort sort : sortList)
                    {
                        String gName = one.name != null ? one.name : "";       //单位
                        String batchNumber = sort.getExp() != null ? sort.getExp() : "";//批次号
                        String sName = sort.getName() != null ? sort.getName() : "";//产品名称
                        String hsCode = (one.goods != null && one.goods.getHsCode() != null) ? one.goods.getHsCode() : "";
                        String rex = sort.getSpecification() != null ? sort.getSpecification() : "";//规格
                        // The grade falls back to Genuine when the goods object or its subMtbp is
                        // missing.
                        String gradeStr = (one.goods != null && one.goods.subMtbp != null) ? GoodsItem.GoodsGrade.getDescribe(one.goods.subMtbp) : GoodsItem.GoodsGrade.Genuine.getDescribe();//品级
                        String goodsType = one.shortName != null ? one.shortName : "";//分类
                        int zhiNumber = sort.getZhiNumber();                           //只数
                        int boxNumber = sort.getBoxNumber();                           //件数
                        // The cast drops any fractional part of the actual net quantity before it
                        // is formatted.
                        long num = (long) sort.getActualNetX();                                  //数量
                        String numStr = OrderDisplayHelper.formatGoodsNumber(gName, num);
                        String sstatus = GoodsSort.SortStatus.getDescribe(sort.getStatus());
                        String barcode = one.getBarcode() != null ? one.getBarcode() : "";//仓库
                        String outbound = sort.note1 != null ? sort.note1 : "";//客户名称
                        // A finish time of 0 or less leaves the production time cell empty.
                        String produceTime = (sort.getFinishTimeX() > 0) ? DateUtils.format(mSdf, sort.getFinishTimeX()) : "";//生产时间
                        String countryStr = (sort.getTraceList() != null && sort.getTraceList().origincountry != null) ? sort.getTraceList().origincountry : "";
                        String hexiaoStr = sort.orderNo != null ? sort.orderNo : "";
                        List<String> tlist = new ArrayList<>();
                        tlist.add(batchNumber);                         //批次号
                        tlist.add(sName);                              //产品名称
                        tlist.add(hsCode);                             //产品编码
                        tlist.add(rex);                                //产品规格
                        tlist.add(gradeStr != null ? gradeStr : "");    //产品品级
                        tlist.add(goodsType);                          //产品分类
                        tlist.add(gName);                              //单位
                        tlist.add(String.valueOf(zhiNumber));          //只数
                        tlist.add(String.valueOf(boxNumber));          //件数
                        tlist.add(numStr);                             //数量
                        tlist.add(sstatus != null ? sstatus : "");      //状态
                        tlist.add(barcode);                            //仓库
                        tlist.add(outbound);                           //客户名称
                        tlist.add(countryStr);                           //发货往来单位
                        tlist.add(hexiaoStr);                           //产品条码
                        tlist.add(produceTime);                        //生产时间
                        readExcelList.add(ExcelPrintItem.getMap(ctx, tlist, itemWidth, 1));
                    }
                }
            }
        }

        if (isShowColor)
        {
            for (Map<Integer, Object> row : readExcelList)
            {
                ExcelHelper.fillBlankCells(row, TITLE_COUNT);
            }
        }
        // === 计算表格总高度 ===
        int totalHeight = 0;
        for (Map<Integer, Object> rowMap : readExcelList)
        {
            for (int i = 0; i < rowMap.size(); i++)
            {
                Object cell = rowMap.get(i);
                if (cell instanceof ExcelPrintItem)
                {
                    totalHeight += ((ExcelPrintItem) cell).getItemHeight();
                    break;
                }
            }
        }


        ExcelForm oneExcelForm = new ExcelForm(); // 新表
        oneExcelForm.readExcelList = readExcelList;
        oneExcelForm.totalWidth = totalWidth;
        oneExcelForm.totalHeight = totalHeight;

        return oneExcelForm;
    }

    /**
     * 构造 消耗明细清单表
     */
    public static ExcelForm buildConsumptionForm(final Context ctx, final String title, ActivityBrief oneAct, List<OrderRecord> records, List<ConsumptionDetail> details, boolean isShowColor)
    {
        int decimalPlaces = ReserveDecimals.TwoWei.getValue();//统一保留几位小数
        // This form rounds half up to two decimals. The return-loss form instead truncates with
        // FLOOR.
        int carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();//四舍五入

        // 按 prizeId 索引消耗明细
        Map<Object, ConsumptionDetail> detailMap = new ArrayMap<>();
        if (details != null)
        {
            for (ConsumptionDetail detail : details)
            {
                // Entries are keyed by prizeId. A later detail with the same prizeId replaces an
                // earlier one.
                detailMap.put(detail.getPrizeId(), detail);
            }
        }

        List<Object> ctlist = new ArrayList<>();
        ctlist.add("开单日期");
        ctlist.add("发货日期");
        ctlist.add("单据编号");
        ctlist.add("客户名称");
        ctlist.add("使用部门");
        // The 只数 header, the per-row zhiValue and the subtotal's piece value all use the same
        // three-mode condition.
        if (oneAct.isPoultrySortMode() || oneAct.isStoreMode() || oneAct.isSupplyHkMode())
        {
            ctlist.add("只数");
        }
        ctlist.add("销售金额");
        ctlist.add("线路名称");
        ctlist.add("区域");
        ctlist.add("客户地址");
        ctlist.add("客户类型");
        ctlist.add("客户备注");
        ctlist.add("业务员");
        int TITLE_COUNT = ctlist.size();
        int itemWidth = 400;
        // With 12 columns the width is 4800; with the 只数 column it is 5200.
        int totalWidth = TITLE_COUNT * itemWidth;

        List<Map<Integer, Object>> readExcelList = new ArrayList<>();
        Map<Integer, Object> titleMap = new ArrayMap<>();    //excel标题
        ExcelPrintItemX titleItem = new ExcelPrintItemX(ctx, title, totalWidth, Gravity.START);
        titleMap.put(0, titleItem);
        readExcelList.add(titleMap);

        Map<Integer, Object> ttmap = ExcelPrintItemX.getMap(ctx, ctlist, itemWidth, 1);
        readExcelList.add(ttmap);

        double totalMoneyPrice = 0;
        int totalPiece = 0;
        if (records != null)
        {
            for (OrderRecord eachRecord : records)
            {
                String buildDate = "";
                Long deliveryTimeLong = (eachRecord.getDeliveryTimeX() != null && eachRecord.getDeliveryTimeX().time2 != null) ? eachRecord.getDeliveryTimeX().time2 : null;
                if (deliveryTimeLong != null)
                {
                    buildDate = DateUtils.format("yyyy年MM月dd日", deliveryTimeLong.longValue());
                }
                String finishDate = DateUtils.format("yyyy年MM月dd日", eachRecord.finishTime);             //开单日期
                String orderIDX = (eachRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(eachRecord.getCustomerInfoX().gzh_appid)) ? eachRecord.getCustomerInfoX().gzh_appid : eachRecord.orderNo;
                String XDY = (eachRecord.getCustomerInfoX() != null && eachRecord.getCustomerInfoX().sub_openid != null) ? eachRecord.getCustomerInfoX().sub_openid : "";

                String menDianValue = eachRecord.name != null ? eachRecord.name : "";//客户名称
                // The detail is looked up by the record's pid. With no match, the address, type
                // and remark cells stay empty.
                ConsumptionDetail oneDetail = detailMap.get(eachRecord.getPid());
                String guanwangshenqingbumen = (eachRecord.getCustomerInfoX() != null && eachRecord.getCustomerInfoX().sub_appid != null) ? eachRecord.getCustomerInfoX().sub_appid : "";
                String guanwangshenqingName = (eachRecord.getCustomerInfoX() != null && !TextUtils.isEmpty(eachRecord.getCustomerInfoX().gzh_openid)) ? eachRecord.getCustomerInfoX().gzh_openid : "";
                String guanwangCP = (oneDetail != null && oneDetail.remark != null) ? oneDetail.remark : "";
                String areaName = (oneDetail != null && oneDetail.address1 != null) ? oneDetail.address1 : "";
                String storeT = (oneDetail != null && oneDetail.address2 != null) ? oneDetail.address2 : "";
                String storePG = (oneDetail != null && oneDetail.note != null) ? oneDetail.note : "";
                double xiaoJiPrice = eachRecord.getPrice();
                List<ItemNote> itemNoteList = eachRecord.getItemNote();//只数
                int zhi = 0;
                if (itemNoteList != null)
                {
                    for (int i = 0; i < itemNoteList.size(); i++)
                    {
                        zhi += itemNoteList.get(i).getZhiNumber();
                    }
                }
                // 只数 is always accumulated, but it is only shown when one of the three modes is
                // active.
                totalPiece += zhi;

                // The raw amount is summed before dividing by 100. The subtotal is rounded once,
                // on the total, so it can differ by a cent from the sum of the rounded row values.
                totalMoneyPrice += xiaoJiPrice;

                // Outside the three modes this is null. The 只数 cell for such rows is null rather
                // than an empty string.
                Double zhiValue = (oneAct.isPoultrySortMode() || oneAct.isStoreMode() || oneAct.isSupplyHkMode()) ? Double.valueOf(zhi) : null;
                double yuanwang_xiao = MathUtils.divide2(xiaoJiPrice, 100);
                Double xiaojiStr = LocalDecimalFormat.getDecimalFormat(yuanwang_xiao, decimalPlaces, carryType);

                List<Object> ctlis = new ArrayList<>();
                ctlis.add(finishDate);
                ctlis.add(buildDate);
                ctlis.add(orderIDX);
                ctlis.add(menDianValue);
                ctlis.add(guanwangshenqingbumen);
                ctlis.add(zhiValue);//只数
                ctlis.add(xiaojiStr);
                ctlis.add(guanwangshenqingName);//线路名称
                ctlis.add(storeT);//区域
                ctlis.add(guanwangCP);//客户地址
                ctlis.add(areaName);//客户类型
                ctlis.add(storePG);//客户备注
                ctlis.add(XDY);//业务员
                readExcelList.add(ExcelPrintItemX.getMap(ctx, ctlis, itemWidth, 1));
            }
        }


        // Null outside the three modes. In that case the subtotal row also skips this cell.
        Double piece = (oneAct.isPoultrySortMode() || oneAct.isStoreMode() || oneAct.isSupplyHkMode()) ? Double.valueOf(totalPiece) : null;
        Double moneyPriceStr = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(totalMoneyPrice, 100), decimalPlaces, carryType);//小计

        /*最后一层 总计*/
        List<Object> count = new ArrayList<>();
        count.add("小计");
        count.add("");
        count.add("");
        count.add("");
        count.add("");
        if (oneAct.isPoultrySortMode() || oneAct.isStoreMode() || oneAct.isSupplyHkMode())
        {
            count.add(piece);//只数
        }
        count.add(moneyPriceStr);
        count.add("");
        count.add("");
        count.add("");
        count.add("");
        count.add("");
        count.add("");
        readExcelList.add(ExcelPrintItemX.getMap(ctx, count, itemWidth, 1));

        if (isShowColor)
        {
            for (Map<Integer, Object> row : readExcelList)
            {
                ExcelHelper.fillBlankCells(row, TITLE_COUNT);
            }
        }
        // === 计算表格总高度 ===
        int totalHeight = 0;
        for (Map<Integer, Object> rowMap : readExcelList)
        {
            for (int i = 0; i < rowMap.size(); i++)
            {
                Object cell = rowMap.get(i);
                // This form builds its cells as ExcelPrintItemX, so the height scan must check
                // that type. Checking ExcelPrintItem here would leave the height at zero.
                if (cell instanceof ExcelPrintItemX)
                {
                    totalHeight += ((ExcelPrintItemX) cell).getItemHeight();
                    break;
                }
            }
        }

        ExcelForm oneExcelForm = new ExcelForm(); // 新表
        oneExcelForm.readExcelList = readExcelList;
        oneExcelForm.totalWidth = totalWidth;
        oneExcelForm.totalHeight = totalHeight;
        return oneExcelForm;
    }

}
