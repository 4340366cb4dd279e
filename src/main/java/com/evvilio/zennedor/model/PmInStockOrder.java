/*
 * Builds the printable model of a stock-in slip (入库单) from an order record, its item notes and a
 * print layout. The constructor reads the layout in three passes. Checked header entries fill the
 * labelled header fields. Detail settings fix the column bar and one data row per item. Checked
 * footer entries fill the footer fields and the subtotal row. getDataBarList turns item notes into
 * display strings for the rows, and the overridden getters hand the title bar, rows and subtotal
 * row to the page renderer. The constructor must finish before any getter is called, because the
 * getters only read fields it has filled.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.order.print.GoodsSortUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import app.text.StringUtils;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 入库单
 */
public class PmInStockOrder extends PmOrder {

    /**
     * 商家地址
     */
    public String merchantAddress;

    /**
     * 商家手机号码
     */
    public String merchantPhone;

    /**
     * 仓库名称
     */
    public String warehouseName;

    /**
     * 仓库编号
     */
    public String warehouseNumber;

    /**
     * 往来单位名称
     */
    public String correspondenceUnitName;

    /**
     * 往来单位编号
     */
    public String correspondenceUnitNumber;

    /**
     * 单据编号
     */
    public String documentNumber;

    /**
     * 入库类型
     */
    public String inStockType;

    /**
     * 入库日期
     */
    public String inStockDate;

    /**
     * 入库金额
     */
    public String inStockAmount;

    /**
     * Subtotal row of exactly two cells: the print tag on the left and the totals on the right. It
     * stays null unless the footer layout has a checked quantitySubtotal entry, and both
     * getBottomBarCount and getBottomBar key off that null.
     */
    public List<PmPage.CellItem> quantitySubtotal;

    /**
     * Footer texts, each set only when the matching footer entry is checked, so an unchecked field
     * stays null. Most are the entry's print tag followed by a value.
     */
    public String companyName;
    public String footerMerchantAddress;
    public String footerMerchantPhone;
    public String footerCustomField1TotalLine;
    public String footerCustomField2TotalLine;
    public String customerSignature;
    public String biller;
    public String footerCustomField3;
    public String footerCustomField4;
    public String footerCustomField5;
    public String footerCustomField6;

    /**
     * The locals declared below share names with the header fields and shadow them. The fields are
     * written only inside the header loop, so a header field whose entry is unchecked stays null,
     * while the locals keep the raw values for the file name and the footer.
     */
    public PmInStockOrder(PrintModule printModule, PaperFormat paperFormat, int offsetTop, PmData.PmInStockData data) {
        super(data, paperFormat, offsetTop);
        PrintModule.TableHeader header = printModule.tableHeader;
        // A missing header or a null title both give an empty title rather than null.
        String title = header == null ? "" : (header.getTitle() == null ? "" : header.getTitle());
        OrderRecord orderRecord = data.orderRecord;
        String merchantPhone = data.merchantPhone;
        String merchantAddress = data.merchantAddress;

        /**
         * 仓库名称
         */
        String warehouseName = StringUtils.nullToEmpty(orderRecord.getName());

        /**
         * 仓库编号
         */
        ConsumptionDetail detail = DaoHelper.getInstance().findConsumptionDetail(orderRecord.getPid(), new WhereCondition[0]);
        // The warehouse number is the mch_sn of the ConsumptionDetail found by the record's pid. A
        // missing detail or a null mch_sn gives "".
        String warehouseNumber = detail == null ? "":( detail.getMch_sn() == null ? "":( detail.getMch_sn() ));


        /**
         * 往来单位名称
         */
        String correspondenceUnitName = orderRecord.getAddress() == null ? "" : orderRecord.getAddress();

        /**
         * 往来单位编号
         */
        String correspondenceUnitId = orderRecord.getCustomerInfoX() == null ? "" : (orderRecord.getCustomerInfoX().getAddress1() == null ? "" : orderRecord.getCustomerInfoX().getAddress1());
        // The lookup is skipped when the counterparty id is empty, so a record without customer
        // info yields an empty unit number and no DAO query.
        ConsumptionDetail consumptionDetail = TextUtils.isEmpty(correspondenceUnitId) ? null : DaoHelper.getInstance().findConsumptionDetail(correspondenceUnitId, new WhereCondition[0]);
        String correspondenceUnitNumber = consumptionDetail == null ? "" : (consumptionDetail.getMch_sn() == null ? "" : (consumptionDetail.getMch_sn()));

        /**
         * 单据编号
         */
        String documentNumber = orderRecord.orderNo == null ? "" : orderRecord.orderNo;

        /**
         * 入库类型
         */
        String inStockType = StringUtils.nullToEmpty(InStockType.getDescribe(orderRecord.getPaytype()));

        /**
         * 入库日期
         */
        String inStockDate = DateUtils.format("yyyy年MM月dd日", orderRecord.finishTime);

        /**
         * 入库金额
         */
        String inStockAmount = NumberFormatUtils.formatMoney(orderRecord.getPrice()) + "元";

        // The file name is built from the raw counterparty name, not the tag-prefixed one, because
        // the local shadows the field here.
        this.title = title;
        this.fileName = getFileName(correspondenceUnitName, "入库单");

        // Each checked header entry prepends its print tag to the matching local value and stores
        // the result in the field. An unchecked or unknown entry leaves its field untouched, and a
        // duplicate checked entry overwrites the earlier one.
        if (header != null) {
            List<PrintModule.PairChecked> pairCheckedList = header.itemList;
            if (pairCheckedList != null) {
                for (PrintModule.PairChecked pairChecked : pairCheckedList) {
                    if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                        this.merchantAddress = pairChecked.getPrintTag() + merchantAddress;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                        this.merchantPhone = pairChecked.getPrintTag() + merchantPhone;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.warehouseName.name())) {
                        this.warehouseName = pairChecked.getPrintTag() + warehouseName;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.warehouseNumber.name())) {
                        this.warehouseNumber = pairChecked.getPrintTag() + warehouseNumber;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.correspondenceUnitName.name())) {
                        this.correspondenceUnitName = pairChecked.getPrintTag() + correspondenceUnitName;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.correspondenceUnitNumber.name())) {
                        this.correspondenceUnitNumber = pairChecked.getPrintTag() + correspondenceUnitNumber;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.documentNumber.name())) {
                        this.documentNumber = pairChecked.getPrintTag() + documentNumber;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.inStockType.name())) {
                        this.inStockType = pairChecked.getPrintTag() + inStockType;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.inStockDate.name())) {
                        this.inStockDate = pairChecked.getPrintTag() + inStockDate;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.inStockAmount.name())) {
                        this.inStockAmount = pairChecked.getPrintTag() + inStockAmount;
                    }
                }
            }
        }

        // Paper width is counted in characters; the subtotal split and the column layout below are
        // measured in these units.
        paperWidth = paperFormat.getPaperWidthOfChar();
        paperHeight = paperFormat.getPaperHeight();

        // When mergePrint is true, the grouped item notes replace the raw list, and that list
        // feeds both the data rows and the footer sums. A null mergePrint counts as false.
        List<ItemNote> itemNote = orderRecord.itemNote;
        if (printModule.getMergePrint() != null){
            if (printModule.getMergePrint()){
                itemNote = GoodsSortUtils.groupItemNotes(itemNote);
            }
        }

        // Integer division, so an odd width rounds down; 47 characters gives 23.
        int halfPaperWidth = paperWidth / 2;

        // Without detail settings, no rows are built and dataList stays null, so getCellItemList
        // then returns no data rows.
        List<PrintModule.WidthRatio> detailSettingList = printModule.detailSettingList;
        if (detailSettingList != null) {
            titleBar = getTitleBar(detailSettingList, halfPaperWidth);
            dataList = new ArrayList<>();

            List<DataBar> dataBarList = getDataBarList(data.targetUnit, itemNote);
            for (int i = 0; i < dataBarList.size(); i++) {
                DataBar totalBar = dataBarList.get(i);
                List<PmPage.CellItem> dataRow = new ArrayList<>();
                // Each row is built by walking the title bar, so its cells take the column's width
                // and ratio in the same order. A title cell whose field name matches none of the
                // branches adds no cell, which leaves that row shorter than the title bar.
                for (PmPage.CellItem cell : titleBar) {
                    if (cell.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        dataRow.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), totalBar.lineNumber));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                        dataRow.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), totalBar.goodsName));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.goodsCode.name())) {
                        dataRow.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), totalBar.goodsCode));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.goodsName2.name())) {
                        // The goodsName2 column shows the goods item's agentNo, not a second name.
                        dataRow.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), totalBar.goodsAgentNo));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.goodsDescription.name())) {
                        dataRow.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), totalBar.goodsDescription));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.unit.name())) {
                        dataRow.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), totalBar.unit));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.number.name())) {
                        dataRow.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), totalBar.number));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.amount.name())) {
                        dataRow.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), totalBar.amount));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.specificationNote.name())) {
                        dataRow.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), totalBar.specificationNote));
                    }
                }
                dataList.add(dataRow);
            }
        }

        List<PrintModule.PairChecked> tableFooterList = printModule.tableFooterList;
        if (tableFooterList != null) {
            String targetUnit = data.targetUnit;

            // Quantity is summed only over items whose unit is a number unit, while price is
            // summed over every item. Two items of 3 pieces and 500 g at prices 10 and 20 give a
            // quantity of 3 and an amount of 30.
            List<ItemNote> itemNoteList = itemNote;
            int sumNetX = 0, sumPriceX = 0;
            if (itemNoteList != null) {
                for (ItemNote itemNote1 : itemNoteList) {
                    if (GoodsItem.NumberUnit.isNumberUnit(itemNote1.unit)) {
                        sumNetX += itemNote1.getNetX().intValue();
                    }
                    sumPriceX += itemNote1.getPriceX();
                }
            }

            // The quantity sum is rounded down for the target unit before formatting, and the
            // target unit is appended as text. The amount gets the 元 suffix.
            String sumNetYText = NumberFormatUtils.formatNumber(OrderDisplayHelper.roundWeightDown(targetUnit, sumNetX)) + targetUnit;
            String sumPriceYText = NumberFormatUtils.formatMoney(sumPriceX) + "元";

            // Unlike the header loop, the checked test runs once and then dispatches on the field
            // name. Footer fields are filled in the order the entries appear.
            for (PrintModule.PairChecked pairChecked : tableFooterList) {
                if (pairChecked.isChecked()) {
                    if (pairChecked.getFieldName().equals(PrintModule.FieldName.quantitySubtotal.name())) {
                        String tag = pairChecked.getPrintTag();
                        // The tag cell gets the width and ratio measured for the tag. The right
                        // cell takes the rest of the paper width and the remaining percentage: on
                        // a 48-character paper with a tag of width 8 and ratio 17, the right cell
                        // gets width 40 and ratio 83.
                        LocalPair<Integer, Integer> leftCell = getTagWidthPair(tag);
                        int leftCellWidth = leftCell.first;
                        int leftCellRatio = leftCell.second;
                        int rightCellWidth = paperWidth - leftCellWidth;
                        quantitySubtotal = new ArrayList<>();
                        PmPage.CellItem leftCellItem = new PmPage.CellItem(leftCellWidth, leftCellRatio, tag);
                        quantitySubtotal.add(leftCellItem);

                        PmPage.CellItem rightCellItem = new PmPage.CellItem(rightCellWidth, 100 - leftCellRatio, "");
                        // The column indexes decide where, and whether, each total appears. A
                        // missing or negative index drops that total from the row.
                        Integer numberIdx = getFieldIndexX(titleBar, PrintModule.FieldName.number);
                        Integer amountIdx = getFieldIndexX(titleBar, PrintModule.FieldName.amount);

                        // For printing, each total is placed at the horizontal distance of its
                        // column from the left end, measured past the tag cell, and getLeftText
                        // lays these out as one left-aligned string so the totals sit under their
                        // columns.
                        if (data.dataPurpose == PmData.DataPurpose.PRINT) {
                            List<PmCellDistanceAndText> distTextList = new ArrayList<>();
                            if (numberIdx != null && numberIdx.intValue() >= 0) {
                                LocalPair<Integer, Integer> distance = getDistanceFromLeftEnd(leftCellWidth, leftCellRatio, titleBar, PrintModule.FieldName.number);
                                PmPage.CellItem shadowCellItem = titleBar.get(numberIdx);
                                PmCellDistanceAndText distText = new PmCellDistanceAndText(shadowCellItem, distance, sumNetYText);
                                distTextList.add(distText);
                            }
                            if (amountIdx != null && amountIdx.intValue() >= 0) {
                                LocalPair<Integer, Integer> distance = getDistanceFromLeftEnd(leftCellWidth, leftCellRatio, titleBar, PrintModule.FieldName.amount);
                                PmPage.CellItem shadowCellItem = titleBar.get(amountIdx);
                                PmCellDistanceAndText distText = new PmCellDistanceAndText(shadowCellItem, distance, sumPriceYText);
                                distTextList.add(distText);
                            }
                            rightCellItem.leftText = getLeftText(distTextList);
                        } else {
                            // For any other purpose, the totals are centred and joined by four
                            // spaces in column order. With amount at index 3 and number at index
                            // 5, the amount text comes first.
                            List<String> midList = new ArrayList<>();
                            ArrayMap<Integer, String> textByColumn = new ArrayMap<>();
                            if (numberIdx != null && numberIdx.intValue() >= 0) {
                                textByColumn.put(numberIdx, sumNetYText);
                            }
                            if (amountIdx != null && amountIdx.intValue() >= 0) {
                                textByColumn.put(amountIdx, sumPriceYText);
                            }
                            // texts are joined in the order of their columns
                            List<Integer> fieldList = new ArrayList<>(textByColumn.keySet());
                            Collections.sort(fieldList);
                            for (Integer field : fieldList) {
                                midList.add(textByColumn.get(field));
                            }
                            rightCellItem.midText = TextUtils.join("    ", midList);
                        }
                        quantitySubtotal.add(rightCellItem);
                    } else if (pairChecked.getFieldName().equals(PrintModule.FieldName.companyName.name())) {
                        // The company name comes from the merchant name on the data, with null
                        // treated as empty.
                        String companyName = data.merchantName;
                        if (companyName == null) {
                            companyName = "";
                        }
                        this.companyName = pairChecked.getPrintTag() + companyName;
                    } else if (pairChecked.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                        // The footer address and phone use the raw values, so they carry only the
                        // footer tag, even when the header also printed them with its own tag.
                        this.footerMerchantAddress = pairChecked.getPrintTag() + merchantAddress;
                    } else if (pairChecked.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                        this.footerMerchantPhone = pairChecked.getPrintTag() + merchantPhone;
                    } else if (pairChecked.getFieldName().equals(PrintModule.FieldName.customField1TotalLine.name())) {
                        // Custom total lines and the customer signature print only their tag, with
                        // no value after it.
                        this.footerCustomField1TotalLine = pairChecked.getPrintTag();
                    } else if (pairChecked.getFieldName().equals(PrintModule.FieldName.customField2TotalLine.name())) {
                        this.footerCustomField2TotalLine = pairChecked.getPrintTag();
                    } else if (pairChecked.getFieldName().equals(PrintModule.FieldName.customerSignature.name())) {
                        this.customerSignature = pairChecked.getPrintTag();
                    } else if (pairChecked.getFieldName().equals(PrintModule.FieldName.biller.name())) {
                        // The biller text is taken from the record's note2, with null treated as
                        // empty.
                        String biller = orderRecord.note2;
                        if (biller == null) {
                            biller = "";
                        }
                        this.biller = pairChecked.getPrintTag() + biller;
                    }else if (pairChecked.getFieldName().equals(PrintModule.FieldName.customField3.name())) {
                        // Custom fields 3 to 6 print their tag followed by twelve spaces, which
                        // leaves a fixed blank after the label.
                        this.footerCustomField3 = pairChecked.getPrintTag() + "            ";
                    }
                    else if (pairChecked.getFieldName().equals(PrintModule.FieldName.customField4.name())) {
                        this.footerCustomField4 = pairChecked.getPrintTag() + "            ";
                    }
                    else if (pairChecked.getFieldName().equals(PrintModule.FieldName.customField5.name())) {
                        this.footerCustomField5 = pairChecked.getPrintTag() + "            ";
                    }
                    else if (pairChecked.getFieldName().equals(PrintModule.FieldName.customField6.name())) {
                        this.footerCustomField6 = pairChecked.getPrintTag() +  "            ";
                    }
                }
            }
        }
    }


    /**
     * Only the left group is ever filled here, so the result holds at most one bar list,
     * containing the subtotal row. The right and middle lists stay empty and are dropped by the
     * size checks.
     */
    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        List<List<PmPage.CellBar>> list = new ArrayList<>();
        List<PmPage.CellBar> right = new ArrayList<>();
        List<PmPage.CellBar> left = new ArrayList<>();
        List<PmPage.CellBar> middle = new ArrayList<>();

        if (quantitySubtotal != null) {
            left.add(new PmPage.CellBar(quantitySubtotal));
        }

        if (left.size() > 0) {
            list.add(left);
        }
        if (right.size() > 0) {
            list.add(right);
        }
        if (middle.size() > 0) {
            list.add(middle);
        }

        return list;
    }

    @Override
    public int getBottomBarCount() {
        // Kept in step with getBottomBar: one bottom bar exactly when the subtotal row exists.
        return quantitySubtotal == null ? 0 : 1;
    }

    /**
     * 获取列表里的数据项
     */

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        // The order is the title bar first, then the data rows in item order, then the subtotal
        // row. Each part is added only when non-null, so a layout with no detail settings and no
        // subtotal can give an empty list.
        List<List<PmPage.CellItem>> cellItemList = new ArrayList<>();

        if (titleBar != null) {
            cellItemList.add(titleBar);
        }
        if (dataList != null) {
            cellItemList.addAll(dataList);
        }
        if (quantitySubtotal != null) {
            cellItemList.add(quantitySubtotal);
        }
        return cellItemList;
    }


    /**
     * 获取数据列表
     */
    public List<DataBar> getDataBarList(String targetUnit, List<ItemNote> itemNoteList) {
        // A null list gives an empty list and skips the goods lookup.
        if (itemNoteList == null) {
            return new ArrayList<>();
        }
        // Goods ids are deduplicated before one batch query, then indexed by mid so each item note
        // finds its goods item by gid. A note whose goods item is not found gets empty code, agent
        // number and description rather than failing.
        List<Integer> gidList = itemNoteList.stream().map(ItemNote::getGid).distinct().collect(Collectors.toList());
        List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
        ArrayMap<Integer, GoodsItem> goodsItemArrayMap = new ArrayMap<>();
        for (GoodsItem goodsItem : goodsItemList) {
            goodsItemArrayMap.put(goodsItem.getMid(), goodsItem);
        }
        List<DataBar> dataBarList = new ArrayList<>();
        if (itemNoteList != null) {
            for (int i = 0; i < itemNoteList.size(); i++) {
                ItemNote itemNote = itemNoteList.get(i);
                GoodsItem goodsItem = goodsItemArrayMap.get(itemNote.getGid());
                String unit = itemNote.unit;

                // Number units are shown in the target unit when one is given; other units, or an
                // empty target, keep the note's own unit. A null unit ends up as "".
                if (GoodsItem.NumberUnit.isNumberUnit(unit) && !StringUtils.isEmpty(targetUnit)) {
                    unit = targetUnit;
                }

                unit = StringUtils.nullToEmpty(unit);

                DataBar dataBar = new DataBar();
                // Line numbers are 1-based and follow list order, so after merging they count
                // grouped lines, not the raw notes.
                dataBar.lineNumber = String.valueOf(i + 1);
                dataBar.goodsName = itemNote.name;
                dataBar.goodsCode = goodsItem == null ? "" : (goodsItem.getHsCode() == null ? "" : (goodsItem.getHsCode()));
                dataBar.goodsAgentNo = goodsItem == null ? "" : (goodsItem.agentNo == null ? "" : goodsItem.agentNo);
                dataBar.goodsDescription = goodsItem == null ? "" : (goodsItem.getSpecification() == null ? "" : (goodsItem.getSpecification()));
                dataBar.unit = unit;
                // The quantity is formatted from the net value according to the final display
                // unit, so the number and unit columns agree.
                dataBar.number = OrderDisplayHelper.formatGoodsNumber(dataBar.unit, (long) itemNote.getNetX().intValue());
                dataBar.amount = NumberFormatUtils.formatDecimal(itemNote.getPriceX().doubleValue());
                dataBar.specificationNote = StringUtils.nullToEmpty(itemNote.getNote());


                dataBarList.add(dataBar);
            }
        }
        return dataBarList;
    }

    /**
     * 数据项
     */
    public static class DataBar {
        public String lineNumber;
        public String goodsName;
        public String goodsCode;
        public String goodsAgentNo;
        public String goodsDescription;
        public String unit;
        public String number;
        public String amount;
        public String specificationNote;

        public String getAmount() {
            return amount;
        }

        public String getGoodsAgentNo() {
            return goodsAgentNo;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getGoodsDescription() {
            return goodsDescription;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getLineNumber() {
            return lineNumber;
        }

        public String getNumber() {
            return number;
        }

        public String getSpecificationNote() {
            return specificationNote;
        }

        public String getUnit() {
            return unit;
        }
    }
}
