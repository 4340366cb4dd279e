/*
 * Builds a by-route delivery receipt print model from a print-module layout and one page of route
 * data. The constructor works in a fixed order. Checked header pairs become "tag + value" strings,
 * and the detail settings yield a title bar and total-line bars. Each client grid item then
 * appends rows to dataList: client name or number lines, one goods row per sort via
 * getDataBarList, an order-note line, and a blank separator. Footer fields are filled from totals
 * summed over the sorts of every grid item. getCellItemList later hands the bars and rows to the
 * renderer as one list.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class PmByRouteDeliveryReceipt extends PmOrder {

    /**
     * Header strings stay null unless a checked header pair with the matching field name is found;
     * each holds the pair's print tag followed by the page value.
     */
    public String headerCustomFieldTotalLine;
    public String route;
    public String deliveryDate;
    public String billingDate;
    public String orderNo;

    /**
     * Footer strings stay null unless a checked pair with the matching field name appears in
     * module.tableFooterList.
     */
    public String pieceNumberSubtotal; //件数小计
    public String zhiNumberSubtotal; //支数小计
    public String totalWeight; //总重量
    public String footerCompanyName; //公司名称
    public String footerMerchantAddress; //公司地址
    public String footerMerchantPhone; //公司电话
    public String footerCustomField1TotalLine; //自定义字段1-合计行
    public String footerCustomField2TotalLine; //自定义字段2-合计行
    public String printTime; //打印时间

    /**
     * pmData.byRouteDeliveryPage and its gridList are dereferenced without null checks, so both
     * must be non-null, as must each grid item's sortList.
     */
    public PmByRouteDeliveryReceipt(PrintModule module, PaperFormat paperFormat, int printPortrait, PmData.PmByRouteDeliveryDataReceipt pmData) {
        super(pmData, paperFormat, printPortrait);
        PrintModule.TableHeader header = module.tableHeader;
        String title = "";
        // The title falls back to an empty string when there is no table header or it has no
        // title.
        if (header != null && header.getTitle() != null) {
            title = header.getTitle();
        }
        String companyName = pmData.merchantName;
        String companyAddress = pmData.merchantAddress;
        String companyPhone = pmData.merchantPhone;
        String orderRoute = pmData.byRouteDeliveryPage.route;
        // Null route and dates become "" so that appending them to a print tag never produces the
        // text "null".
        if (orderRoute == null) {
            orderRoute = "";
        }
        String orderDeliveryDate = pmData.byRouteDeliveryPage.deliveryDate;
        if (orderDeliveryDate == null) {
            orderDeliveryDate = "";
        }
        String orderBillingDate = pmData.byRouteDeliveryPage.billingDate;
        if (orderBillingDate == null) {
            orderBillingDate = "";
        }
        this.title = title;
        fileName = getFileName(pmData.merchantName, "\u51fa\u8d27\u5355");
        if (header != null && header.itemList != null) {
            for (PrintModule.PairChecked pair : header.itemList) {
                // Unchecked pairs are skipped; if two checked pairs share a field name, the later
                // one overwrites the earlier value.
                if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.customFieldTotalLine.name())) {
                    headerCustomFieldTotalLine = pair.getPrintTag();
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.route.name())) {
                    route = pair.getPrintTag() + orderRoute;
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.deliveryDate.name())) {
                    deliveryDate = pair.getPrintTag() + orderDeliveryDate;
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.billingDate.name())) {
                    billingDate = pair.getPrintTag() + orderBillingDate;
                }
            }
        }
        paperWidth = paperFormat.getPaperWidthOfChar();
        paperHeight = paperFormat.getPaperHeight();
        String unit = PrintContentParam.PrintUnit.getUnit(pmData.printUnit);
        //处理detailSettingList
        int detailListWidth = paperWidth / 2;
        // Sorts from all grid items are gathered once here; this list feeds both the goods-item
        // lookup and the footer totals.
        List<GoodsSort> allGoodsSorts = new ArrayList<>();
        for (ClientPrintStaItem it : pmData.byRouteDeliveryPage.gridList) {
            allGoodsSorts.addAll(it.sortList);
        }
        // Keyed by each item's mid; getDataBarList looks entries up by a sort's gid, and a
        // repeated mid keeps the last item put.
        ArrayMap<Integer, GoodsItem> goodsItemMap = new ArrayMap<>();
        List<GoodsItem> itemList = ConsumptionKeyBuilder.loadGoodsItemsBySorts(allGoodsSorts);
        for (GoodsItem item : itemList) {
            goodsItemMap.put(item.getMid(), item);
        }

        // Both lists are created whenever detailDisplayList exists, even if they stay empty. A
        // checked total-line pair that is neither title-top nor title-bottom is dropped.
        if (module.detailDisplayList != null) {
            totalLineTitleTopBarList = new ArrayList<>();
            totalLineTitleBottomBarList = new ArrayList<>();
            for (PrintModule.PairChecked pair : module.detailDisplayList) {
                if (pair.isChecked()) {
                    if (pair.isTotalLine() && pair.isTitleTop()) {
                        totalLineTitleTopBarList.add(getTotalLineTitleBar(pair));
                    } else if (pair.isTotalLine() && pair.isTitleBottom()) {
                        totalLineTitleBottomBarList.add(getTotalLineTitleBar(pair));
                    }
                }
            }
        }
        if (module.detailSettingList != null) {
            titleBar = getTitleBar(module.detailSettingList, detailListWidth);
        }
        // Because the two total-line lists are non-null whenever detailDisplayList exists, that
        // alone is enough to build dataList, even with no title bar and no qualifying pairs.
        if (!(totalLineTitleTopBarList == null && titleBar == null && totalLineTitleBottomBarList == null)) {
            dataList = new ArrayList<>();
            //解析dataList
            int gridListSize = pmData.byRouteDeliveryPage.gridList.size();
            for (int i = 0; i < gridListSize; i++) {
                // Each grid item is one client's block, and the last block is the only one not
                // followed by a separator row.
                boolean isLastPage = i == gridListSize - 1;
                ClientPrintStaItem it = pmData.byRouteDeliveryPage.gridList.get(i);
                String clientName = it.pidName == null ? "" : it.pidName;
                String clientNumber = it.mchSn == null ? "" : it.mchSn;
                List<String> orderNoteList = it.orderNoteList;
                // Several notes are joined by single spaces, e.g. ["a", "b"] gives "a b"; a null
                // list gives "".
                String orderNote = orderNoteList != null ? TextUtils.join(" ", orderNoteList) : "";

                //标题之上-合计行
                if (totalLineTitleTopBarList != null) {
                    // Within the top bars, only clientName and clientNumber cells emit a
                    // full-width row of the value. Any other field there adds nothing, and a bar
                    // holding both fields adds two rows.
                    for (List<PmPage.CellItem> totalLineTitleTopBar : totalLineTitleTopBarList) {
                        for (PmPage.CellItem cellItem : totalLineTitleTopBar) {
                            if (cellItem.fieldName.equals(PrintModule.FieldName.clientName.name())) {
                                List<PmPage.CellItem> bar = getTotalLineBar(clientName);
                                dataList.add(bar);
                            } else if (cellItem.fieldName.equals(PrintModule.FieldName.clientNumber.name())) {
                                List<PmPage.CellItem> bar = getTotalLineBar(clientNumber);
                                dataList.add(bar);
                            }
                        }
                    }
                }

                //商品记录
                if (titleBar != null) {
                    // One row per sort, with columns in titleBar order. Each cell copies its title
                    // cell's width and ratio so the columns line up. Title cells with an unmatched
                    // field name get no cell, so such a row is shorter than the title bar.
                    List<DataBar> dataBarList = getDataBarList(it.sortList, pmData.aid, pmData.psfFree, pmData.activityMode, unit, goodsItemMap);
                    for (DataBar dataBar : dataBarList) {
                        List<PmPage.CellItem> cellItemList = new ArrayList<>();
                        for (PmPage.CellItem titleCellItem : titleBar) {
                            if (titleCellItem.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                                cellItemList.add(new PmPage.CellItem(titleCellItem.getCellWidth(), titleCellItem.getRatio(), dataBar.lineNumber));
                            } else if (titleCellItem.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                                cellItemList.add(new PmPage.CellItem(titleCellItem.getCellWidth(), titleCellItem.getRatio(), dataBar.goodsName));
                            } else if (titleCellItem.fieldName.equals(PrintModule.FieldName.goodsName2.name())) {
                                cellItemList.add(new PmPage.CellItem(titleCellItem.getCellWidth(), titleCellItem.getRatio(), dataBar.goodsAgentNo));
                            } else if (titleCellItem.fieldName.equals(PrintModule.FieldName.orderNumber.name())) {
                                cellItemList.add(new PmPage.CellItem(titleCellItem.getCellWidth(), titleCellItem.getRatio(), dataBar.orderNumber));
                            } else if (titleCellItem.fieldName.equals(PrintModule.FieldName.sortNumber.name())) {
                                cellItemList.add(new PmPage.CellItem(titleCellItem.getCellWidth(), titleCellItem.getRatio(), dataBar.sortNumber));
                            } else if (titleCellItem.fieldName.equals(PrintModule.FieldName.specificationNote.name())) {
                                cellItemList.add(new PmPage.CellItem(titleCellItem.getCellWidth(), titleCellItem.getRatio(), dataBar.specificationNote));
                            }
                        }
                        dataList.add(cellItemList);
                    }
                }

                //标题之下-合计行
                if (totalLineTitleBottomBarList != null) {
                    for (List<PmPage.CellItem> totalLineTitleBottomBar : totalLineTitleBottomBarList) {
                        for (PmPage.CellItem cellItem : totalLineTitleBottomBar) {
                            // Only orderNote cells in the bottom bars add a row, carrying this
                            // client's joined notes.
                            if (cellItem.fieldName.equals(PrintModule.FieldName.orderNote.name())) {
                                List<PmPage.CellItem> bar = getTotalLineBar(orderNote);
                                dataList.add(bar);
                            }
                        }
                    }
                }

                // A single-space row separates consecutive clients, so n grid items get n-1
                // separators.
                if (!isLastPage) {
                    List<PmPage.CellItem> bar = getTotalLineBar(" ");
                    dataList.add(bar);
                }
            }

        }

        //处理tableFooterList
        if (module.tableFooterList != null) {
            // An empty print-unit setting falls back to the measurement unit derived from aid,
            // psfFree and activityMode.
            if (TextUtils.isEmpty(unit)) {
                unit = UnitUtils.getMeasurementUnit(pmData.aid, pmData.psfFree, pmData.activityMode);
            }
            int totalPageWeight = 0;
            int totalZhi = 0;
            int totalJian = 0;
            // Weight is summed only for sorts whose unit is a number unit, while zhi and box
            // counts are summed for every sort. For example, sorts with 3 and 2 boxes give
            // totalJian 5, printed as "5" plus the JIAN unit text.
            for (GoodsSort sort : allGoodsSorts) {
                if (GoodsItem.NumberUnit.isNumberUnit(sort.unit)) {
                    int actualNet = sort.getActualNetX();
                    totalPageWeight += actualNet;
                }
                int zhiNumber = sort.getZhiNumber();
                totalZhi += zhiNumber;
                int boxNumber = sort.getBoxNumber();
                totalJian += boxNumber;
            }
            String totalJianStr = String.valueOf(totalJian) + GoodsItem.WeightUnit.JIAN.getValue();
            String totalZhiStr = String.valueOf(totalZhi) + GoodsItem.WeightUnit.ZHI.getValue();
            // The total weight is rounded down for the unit, formatted with two padded decimals,
            // and then the unit is appended.
            String totalPageWeightStr = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(unit, totalPageWeight)) + unit;
            // A single timestamp is taken before the loop, so every printTime field of this
            // receipt shows the same moment.
            final String currentTimeStr = DateUtils.format("yyyy-MM-dd HH:mm:ss", DateUtils.getCurrentTime());
            for (PrintModule.PairChecked pair : module.tableFooterList) {
                if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.pieceNumberSubtotal.name())) {
                    pieceNumberSubtotal = pair.getPrintTag() + totalJianStr;
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.zhiNumberSubtotal.name())) {
                    zhiNumberSubtotal = pair.getPrintTag() + totalZhiStr;
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.totalWeight.name())) {
                    totalWeight = pair.getPrintTag() + totalPageWeightStr;
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.companyName.name())) {
                    // A null company name prints as the tag alone.
                    footerCompanyName = pair.getPrintTag() + (companyName == null ? "" : companyName);
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                    footerMerchantAddress = pair.getPrintTag() + companyAddress;
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                    footerMerchantPhone = pair.getPrintTag() + companyPhone;
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.customField1TotalLine.name())) {
                    // The custom total-line fields carry only the configured tag, with no data
                    // value appended.
                    footerCustomField1TotalLine = pair.getPrintTag();
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.customField2TotalLine.name())) {
                    footerCustomField2TotalLine = pair.getPrintTag();
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.printTime.name())) {
                    printTime = pair.getPrintTag() + currentTimeStr;
                }
            }
        }
    }

    /**
     * Turns each sort into a DataBar of display strings, numbered from 1 in list order; an empty
     * sortList gives an empty list. When the gid has no entry in goodsItemMap, the agent number is
     * "" and the sort takes the non-zhi path.
     */
    public static List<DataBar> getDataBarList(List<GoodsSort> sortList, String aid, long psfFree, int activityMode, String pieceSettingUnit, ArrayMap<Integer, GoodsItem> goodsItemMap) {
        List<DataBar> dataBarList = new ArrayList<>();
        int lineNumber = 1;
        for (int i = 0; i < sortList.size(); i++) {
            GoodsSort sort = sortList.get(i);
            GoodsItem item = goodsItemMap.get(sort.getGid());
            boolean numberUnit = GoodsItem.NumberUnit.isNumberUnit(sort.getUnit());
            // The unit label is resolved per sort from the piece-setting unit, the sort's own unit
            // and whether that unit is a number unit.
            String label = PrintLabel.getUnit(pieceSettingUnit, sort.getUnit(), numberUnit, aid, psfFree, activityMode);
            // A null note becomes an empty note below.
            String qtyNote = sort.getNumberUnitAndNote().second;
            DataBar dataBar = new DataBar();
            dataBar.lineNumber = String.valueOf(lineNumber);
            dataBar.goodsName = sort.name;
            dataBar.goodsAgentNo = item != null && item.agentNo != null ? item.agentNo : "";
            // Whole-zhi goods show the zhi count, plus the piece-and-zhi breakdown when it is
            // non-empty, joined by "/". Other goods show the ordered net weight rounded down for
            // the label, with two decimals and the label appended.
            if (item != null && item.isEntireZhi()) {
                String zhi = GoodsItem.WeightUnit.ZHI.getValue();
                String zhiStr = sort.getNumX() + zhi;
                String boxZhi = PrintLabel.pieceNumberPlusZhiNumber(sort.getNumX(), item);
                List<String> orderNumberList = new ArrayList<>();
                orderNumberList.add(zhiStr);
                if (!TextUtils.isEmpty(boxZhi)) {
                    orderNumberList.add(boxZhi);
                }
                dataBar.orderNumber = TextUtils.join("/", orderNumberList);
            } else {
                dataBar.orderNumber = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(label, sort.getOrderNetX())) + label;
            }
            // sortNumber always starts with the actual weight. Whole-zhi goods add zhi and box
            // counts ("W/Z/J"), goods whose label is a number unit add only the box count ("W/J"),
            // and all others print the weight alone.
            String weightStr = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(label, sort.getActualNetX())) + label;
            List<String> weightAndNumberList = new ArrayList<>();
            weightAndNumberList.add(weightStr);
            if (item != null && item.isEntireZhi()) {
                String zhi = GoodsItem.WeightUnit.ZHI.getValue();
                String zhiStr = sort.getZhiNumber() + zhi;
                String jian = GoodsItem.WeightUnit.JIAN.getValue();
                String jianStr = sort.getBoxNumber() + jian;
                weightAndNumberList.add(zhiStr);
                weightAndNumberList.add(jianStr);
            } else {
                boolean isGWeight = GoodsItem.NumberUnit.isNumberUnit(label);
                if (isGWeight) {
                    String jian = GoodsItem.WeightUnit.JIAN.getValue();
                    String jianStr = sort.getBoxNumber() + jian;
                    weightAndNumberList.add(jianStr);
                }
            }
            dataBar.sortNumber = TextUtils.join("/", weightAndNumberList); //重量/支数/件数
            String specificationNote = qtyNote == null ? "" : qtyNote;
            dataBar.specificationNote = specificationNote;
            dataBarList.add(dataBar);
            lineNumber++;
        }
        return dataBarList;
    }

    /**
     * Holds one goods row as strings per detail column; the constructor picks a field for each
     * title cell by its field name.
     */
    public static class DataBar {
        public String lineNumber;
        public String goodsName;
        public String goodsAgentNo;
        public String orderNumber;
        public String sortNumber;
        public String specificationNote;

        public String getGoodsAgentNo() {
            return goodsAgentNo;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getLineNumber() {
            return lineNumber;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getSortNumber() {
            return sortNumber;
        }

        public String getSpecificationNote() {
            return specificationNote;
        }
    }

    /**
     * No bottom bar is produced; footer content is held only in the public footer fields.
     */
    @Override
    public int getBottomBarCount() {
        return 0;
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        List<List<PmPage.CellItem>> allList = new ArrayList<>();
        if (totalLineTitleTopBarList != null) allList.addAll(totalLineTitleTopBarList);
        if (titleBar != null) allList.add(titleBar);
        if (totalLineTitleBottomBarList != null) allList.addAll(totalLineTitleBottomBarList);
        if (dataList != null) allList.addAll(dataList);
        return allList;
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        return new ArrayList<>();
    }
}
