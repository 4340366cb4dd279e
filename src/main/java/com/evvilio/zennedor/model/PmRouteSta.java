/*
 * Builds the printable route billing statistics sheet (线路开单统计) from a route's per-client sorting
 * data and a print module layout. The constructor first resolves header strings, then builds the
 * column title bar, then fills one table row per sorted goods item, then resolves footer strings.
 * Rows are produced by getDataBarList and then mapped onto title columns by field name.
 * getCellItemList and getBottomBar later feed those results to the page renderer, and both add a
 * totals row only when totalWeight is non-null.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.poultry.model.RouteSummaryStaItem;

import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 线路开单统计
 */
public class PmRouteSta extends PmOrder {

    /**
     * Header strings; each stays null unless the matching header option is checked, in which case
     * it holds the option's print tag followed by the value from the data.
     */
    public String                merchantAddress;
    public String                merchantPhone;
    public String                route;
    public String                deliveryDate;
    /**
     * Totals row; when non-null it is appended after the data rows in getCellItemList and is the
     * sole bottom bar, and the constructor does not assign it.
     */
    public List<PmPage.CellItem> totalWeight;

    /**
     * Footer strings filled from tableFooterList; any whose option is unchecked or absent stays
     * null.
     */
    public String companyName;
    public String footerMerchantAddress;
    public String footerCustomField1TotalLine;
    public String footerCustomField2TotalLine;
    public String footerCustomField3;
    public String footerCustomField4;
    public String footerCustomField5;
    public String footerCustomField6;

    /**
     * The order matters: titleBar must exist before rows are built, because each row's cells copy
     * width and ratio from the title cell with the same field name.
     */
    public PmRouteSta(PrintModule printModule, final PaperFormat paperSize, int printType, PmData.RouteStaData data) {
        super(data, paperSize, printType);
        DecimalFormat df = new DecimalFormat("#,##0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        PrintModule.TableHeader tableHeader = printModule.tableHeader;
        String title = "";
        // The title falls back to an empty string when there is no table header or it has no
        // title.
        if (tableHeader != null && tableHeader.getTitle() != null) {
            title = tableHeader.getTitle();
        }

        //表头
        RouteSummaryStaItem staItem = data.staItem;
        String merchantPhone = data.merchantPhone;
        String merchantAddress = data.merchantAddress;
        // A missing route name prints as an empty value rather than failing the concatenation
        // below.
        String route = staItem.routeName == null ? "" : staItem.routeName;
        String deliveryDate = "";
        if(data.deliveryTimeTag != null){
            deliveryDate = data.deliveryTimeTag;
        }

        this.title = title;
        // File name is derived from the merchant name plus the fixed sheet label via the inherited
        // getFileName.
        this.fileName = getFileName(data.merchantName, "线路开单统计");
        //表头
        if (printModule.tableHeader != null) {
            List<PrintModule.PairChecked> itemList = printModule.tableHeader.itemList;
            if (itemList != null) {
                // Each checked item is matched by field name against one header field; at most one
                // branch runs per item, and unchecked items leave their field null.
                for (PrintModule.PairChecked pairChecked : itemList) {
                    if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                        this.merchantAddress = pairChecked.getPrintTag() + merchantAddress;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                        this.merchantPhone = pairChecked.getPrintTag() + merchantPhone;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.route.name())) {
                        this.route = pairChecked.getPrintTag() + route;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.deliveryDate.name())) {
                        this.deliveryDate = pairChecked.getPrintTag() + deliveryDate;
                    }
                }
            }
        }

        //--------------表格数据
        paperWidth = paperSize.getPaperWidthOfChar();
        paperHeight = paperSize.getPaperHeight();
        int singleWidth = paperWidth / 2;
        //表头
        if (printModule.detailSettingList != null) {
            // titleBar and dataList are only replaced when a detail setting list exists; otherwise
            // getCellItemList skips whatever they hold if null.
            this.titleBar = getTitleBar(printModule.detailSettingList, singleWidth);
            this.dataList = new ArrayList<>();

            // The tax flag is computed from the finished title bar, so it reflects the configured
            // columns rather than the data.
            boolean hasTaxRateOrTaxAmount = hasTaxRateOrTaxAmount(titleBar);
            List<DataBar> list = getDataBarList(staItem.clientSorts, hasTaxRateOrTaxAmount);
            for (DataBar dataBar : list) {
                List<PmPage.CellItem> itemList = new ArrayList<>();
                // Cells are emitted in title-bar order, one per title column whose field name
                // matches a known row field; a title column with any other field name gets no cell
                // in the row.
                for (PmPage.CellItem item : titleBar) {
                    if (item.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        itemList.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), dataBar.lineNumber));
                    } else if (item.fieldName.equals(PrintModule.FieldName.clientName.name())) {
                        itemList.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), dataBar.clientName));
                    } else if (item.fieldName.equals(PrintModule.FieldName.clientNumber.name())) {
                        itemList.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), dataBar.clientNumber));
                    } else if (item.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                        itemList.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), dataBar.goodsName));
                    } else if (item.fieldName.equals(PrintModule.FieldName.goodsName2.name())) {
                        // The goodsName2 column shows the agent number taken from the locally
                        // stored goods record, not from the sort data.
                        itemList.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), dataBar.goodsAgentNo));
                    } else if (item.fieldName.equals(PrintModule.FieldName.goodsDescription.name())) {
                        itemList.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), dataBar.goodsDescription));
                    } else if (item.fieldName.equals(PrintModule.FieldName.unit.name())) {
                        itemList.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), dataBar.unit));
                    } else if (item.fieldName.equals(PrintModule.FieldName.actualBillingQuantity.name())) {
                        itemList.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), dataBar.actualBillingQuantity));
                    } else if (item.fieldName.equals(PrintModule.FieldName.sortNumber.name())) {
                        itemList.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), dataBar.sortNumber));
                    } else if (item.fieldName.equals(PrintModule.FieldName.zhiNumber.name())) {
                        itemList.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), dataBar.zhiNumber));
                    } else if (item.fieldName.equals(PrintModule.FieldName.boxNumber.name())) {
                        itemList.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), dataBar.boxNumber));
                    } else if (item.fieldName.equals(PrintModule.FieldName.specificationNote.name())) {
                        itemList.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), dataBar.specificationNote));
                    } else if (item.fieldName.equals(PrintModule.FieldName.note.name())) {
                        itemList.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), dataBar.note));
                    }
                }
                dataList.add(itemList);
            }
        }
        //底部内容
        if (printModule.tableFooterList != null) {
            String resultZhiNumber = String.valueOf(0) + GoodsItem.WeightUnit.ZHI.getValue();
            for (PrintModule.PairChecked pairChecked : printModule.tableFooterList) {
                if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.companyName.name())) {
                    // Missing merchant name prints as an empty value after the tag.
                    String name = data.merchantName != null ? data.merchantName : "";
                    this.companyName = pairChecked.getPrintTag() + name;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                    // The footer address reuses the same data.merchantAddress as the header one,
                    // with the footer option's own tag.
                    this.footerMerchantAddress = pairChecked.getPrintTag() + merchantAddress;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField1TotalLine.name())) {
                    // Total-line custom fields carry only the tag text, with no value appended.
                    this.footerCustomField1TotalLine = pairChecked.getPrintTag();
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField2TotalLine.name())) {
                    this.footerCustomField2TotalLine = pairChecked.getPrintTag();
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField3.name())) {
                    // Custom fields 3 to 6 hold the tag followed by twelve spaces, so the printed
                    // label is followed by a blank run.
                    this.footerCustomField3 = pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField4.name())) {
                    this.footerCustomField4 = pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField5.name())) {
                    this.footerCustomField5 = pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField6.name())) {
                    this.footerCustomField6 = pairChecked.getPrintTag() + "            ";
                }
            }
        }
    }

    /**
     * One printed table row; every value is already a formatted string, so the constructor only
     * has to pick fields by column name.
     */
    public static class DataBar {

        public String lineNumber;
        public String clientName;
        public String clientNumber;
        public String goodsName;
        public String goodsAgentNo;
        public String goodsDescription;
        public String unit;
        public String actualBillingQuantity;
        public String sortNumber;
        public String zhiNumber;
        public String boxNumber;
        public String specificationNote;
        public String note;

        public String getLineNumber() {
            return lineNumber;
        }

        public String getClientName() {
            return clientName;
        }

        public String getClientNumber() {
            return clientNumber;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsAgentNo() {
            return goodsAgentNo;
        }

        public String getGoodsDescription() {
            return goodsDescription;
        }

        public String getUnit() {
            return unit;
        }

        public String getActualBillingQuantity() {
            return actualBillingQuantity;
        }

        public String getSortNumber() {
            return sortNumber;
        }

        public String getZhiNumber() {
            return zhiNumber;
        }

        public String getBoxNumber() {
            return boxNumber;
        }

        public String getSpecificationNote() {
            return specificationNote;
        }

        public String getNote() {
            return note;
        }
    }

    /**
     * 按客户分拣统计生成表格行
     */
    public static List<DataBar> getDataBarList(List<ClientSortStaItem> clientSortStaItems, boolean hasTaxRateOrTaxAmount) {
        DecimalFormat dfDouble = new DecimalFormat("###0.00");
        DecimalFormat dfDoubleCamma = new DecimalFormat("#,##0.00");
        dfDouble.setRoundingMode(RoundingMode.HALF_UP);
        dfDoubleCamma.setRoundingMode(RoundingMode.HALF_UP);


        // Distinct goods ids are kept in first-seen order; contains is a linear scan, so
        // duplicates across clients are added once.
        List<Integer> gids = new ArrayList<>();
        if (clientSortStaItems != null) {
            for (ClientSortStaItem clientSortStaItem : clientSortStaItems) {
                List<GoodsSort> goodsSortList = clientSortStaItem.goodsSortList;
                if (goodsSortList != null) {
                    for (GoodsSort goodsSort : goodsSortList) {
                        if (!gids.contains(goodsSort.getGid())) {
                            gids.add(goodsSort.getGid());
                        }
                    }
                }
            }
        }
        // Records are keyed by their mid and later looked up with an item's gid, so a row finds
        // its goods record only when those two ids match.
        List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(gids);
        ArrayMap<Integer, GoodsItem> gidGoodsItemMap = new ArrayMap<>();
        for (GoodsItem goodsItem : goodsItems) {
            gidGoodsItemMap.put(goodsItem.getMid(), goodsItem);
        }
        List<DataBar> list = new ArrayList<>();
        // A null client list still reaches the batch lookup with an empty id list, then returns an
        // empty row list here.
        if (clientSortStaItems == null) {
            return list;
        }
        for (int i = 0; i < clientSortStaItems.size(); i++) {
            ClientSortStaItem clientSortStaItem = clientSortStaItems.get(i);
            // Rows come from getPrintExcelItems, not from goodsSortList, so the gids gathered
            // above and the items printed are taken from different lists of the same client.
            List<ClientSortStaItem.ExcelItem> excelItems = clientSortStaItem.getPrintExcelItems();
            for (int j = 0; j < excelItems.size(); j++) {
                ClientSortStaItem.ExcelItem excelItem = excelItems.get(j);
                GoodsItem goodsItem = gidGoodsItemMap.get(excelItem.getGid());

                // Only the first row of each client shows a 1-based client index; for two clients
                // with three and two items the column reads 1, blank, blank, 2, blank.
                String lineNumber = j == 0 ? String.valueOf(i + 1) : "";
                String clientName = excelItem.pidName != null ? excelItem.pidName : "";
                String clientNumber = excelItem.mchSn;
                String goodsName = excelItem.goodsName != null ? excelItem.goodsName : "";
                // When no goods record matches, the agent number is blank and isZhi below is
                // false.
                String goodsAgentNo = goodsItem != null && goodsItem.agentNo != null ? goodsItem.agentNo : "";
                String goodsDescription = excelItem.goodsDescription != null ? excelItem.goodsDescription : "";
                String unit = excelItem.unit != null ? excelItem.unit : "";
                String specificationNote = excelItem.note != null ? excelItem.note : "";
                String note = "";
                int boxNumber = excelItem.sortPieceNumber;
                int zhiNumber = excelItem.sortZhiNumber;

                // A zhi-counted goods record selects the zhi/piece formats; a goods record that is
                // not found falls through to the unit-based branches.
                boolean isZhi = goodsItem != null && goodsItem.isEntireZhi();
                List<String> actualBillingQuantityList = new ArrayList<>();
                List<String> sortNumberList = new ArrayList<>();
                // Billing quantity: zhi goods give the zhi count and piece count, each followed by
                // its unit label; number-unit goods give the formatted net with its unit plus the
                // piece count; anything else gives only the formatted net with its unit.
                if (isZhi) {
                    String billingZhi = excelItem.actualBillingZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
                    actualBillingQuantityList.add(billingZhi);
                    String bingingJian = excelItem.actualBillingPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
                    actualBillingQuantityList.add(bingingJian);
                } else if (GoodsItem.NumberUnit.isNumberUnit(excelItem.unit)) {
                    String actualBillingOrderNet = OrderDisplayHelper.formatGoodsNumber(excelItem.unit, excelItem.actualBillingOrderNet) + excelItem.unit;
                    actualBillingQuantityList.add(actualBillingOrderNet);
                    String bingingJian = excelItem.actualBillingPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
                    actualBillingQuantityList.add(bingingJian);
                } else {
                    String actualBillingOrderNet = OrderDisplayHelper.formatGoodsNumber(excelItem.unit, excelItem.actualBillingOrderNet) + excelItem.unit;
                    actualBillingQuantityList.add(actualBillingOrderNet);
                }
                if (isZhi) {
                    // actualNet is cast to long before formatting, so any fractional part is
                    // truncated, not rounded, before formatGoodsNumber sees it.
                    String sortNumber = OrderDisplayHelper.formatGoodsNumber(excelItem.unit, (long) excelItem.actualNet) + excelItem.unit;
                    sortNumberList.add(sortNumber);
                    // Zhi goods show three parts in the sort column: sorted net, sorted zhi count,
                    // sorted piece count.
                    String sortZhiNumber = excelItem.sortZhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
                    sortNumberList.add(sortZhiNumber);
                    String sortPieceNumber = excelItem.sortPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
                    sortNumberList.add(sortPieceNumber);
                } else if (GoodsItem.NumberUnit.isNumberUnit(excelItem.unit)) {
                    String sortActualNet = OrderDisplayHelper.formatGoodsNumber(excelItem.unit, (long) excelItem.actualNet) + excelItem.unit;
                    sortNumberList.add(sortActualNet);
                    String sortPieceNumber = excelItem.sortPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
                    sortNumberList.add(sortPieceNumber);
                } else {
                    String sortActualNet = OrderDisplayHelper.formatGoodsNumber(excelItem.unit, (long) excelItem.actualNet) + excelItem.unit;
                    sortNumberList.add(sortActualNet);
                }

                DataBar dataBar = new DataBar();
                dataBar.lineNumber = lineNumber;
                dataBar.clientName = clientName;
                dataBar.clientNumber = clientNumber;
                dataBar.goodsName = goodsName;
                dataBar.goodsAgentNo = goodsAgentNo;
                dataBar.goodsDescription = goodsDescription;
                dataBar.unit = unit;
                // Parts are joined with a slash; a single-part list yields that part with no
                // slash.
                dataBar.actualBillingQuantity = TextUtils.join("/", actualBillingQuantityList);
                dataBar.sortNumber = TextUtils.join("/", sortNumberList);
                // The standalone zhi and box columns repeat the sorted counts as plain integers
                // without unit labels.
                dataBar.zhiNumber = String.valueOf(zhiNumber);
                dataBar.boxNumber = String.valueOf(boxNumber);
                dataBar.specificationNote = specificationNote;
                // The note column is always blank here; the item note goes to specificationNote
                // instead.
                dataBar.note = note;
                list.add(dataBar);
            }
        }
        return list;
    }

    /**
     * 表头是否有税率或税额
     *
     * @param titleBar
     * @return
     */
    private boolean hasTaxRateOrTaxAmount(List<PmPage.CellItem> titleBar) {
        boolean hasTaxRateOrTaxAmount = false;
        for (PmPage.CellItem item : titleBar) {
            if (item.fieldName.equals(PrintModule.FieldName.taxRate.name()) || item.fieldName.equals(PrintModule.FieldName.taxAmount.name())) {
                hasTaxRateOrTaxAmount = true;
                break;
            }
        }
        return hasTaxRateOrTaxAmount;
    }

    @Override
    public int getBottomBarCount() {
        // One bottom row when a totals row exists, otherwise none, matching what getBottomBar
        // returns.
        return totalWeight != null ? 1 : 0;
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        // Three candidate rows are kept in a fixed order (submit, beijin, sum total) and empty
        // ones are dropped; only the submit row is ever filled, so the result has zero or one row.
        List<List<PmPage.CellBar>> bottomBarList = new ArrayList<>();
        List<PmPage.CellBar> beijinBar = new ArrayList<>();
        List<PmPage.CellBar> submitBar = new ArrayList<>();
        List<PmPage.CellBar> sumTotalBar = new ArrayList<>();
        if (totalWeight != null) {
            // The whole totals cell list becomes a single CellBar.
            submitBar.add(new PmPage.CellBar(totalWeight));
        }
        if (submitBar.size() > 0) {
            bottomBarList.add(submitBar);
        }
        if (beijinBar.size() > 0) {
            bottomBarList.add(beijinBar);
        }
        if (sumTotalBar.size() > 0) {
            bottomBarList.add(sumTotalBar);
        }
        return bottomBarList;
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        // Rows are returned as title bar, data rows, then totals, skipping any part that is null;
        // the totals row appears here and in getBottomBar.
        List<List<PmPage.CellItem>> list = new ArrayList<>();
        if (titleBar != null) {
            list.add(titleBar);
        }
        if (dataList != null) {
            list.addAll(dataList);
        }
        if (totalWeight != null) {
            list.add(totalWeight);
        }
        return list;
    }
}
