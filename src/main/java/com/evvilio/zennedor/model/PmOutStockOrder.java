/*
 * Builds the print model for an outbound stock document from a PmData.PmOutStockData and a
 * PrintModule layout. The constructor does all the work, in three stages: header text, then the
 * goods table, then the footer. Header fields come from the order record, plus two database
 * lookups for the warehouse and unit numbers. The goods table is a title bar with one row of cells
 * per item note, laid out from the detail settings. The footer holds a subtotal row and labelled
 * text fields. Each header and footer field stays null unless its entry in the module is checked.
 * getCellItemList, getBottomBar and getBottomBarCount only read what the constructor stored.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.OutStockType;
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
 * 出库单 打印数据
 */
public class PmOutStockOrder extends PmOrder {

    /*============= 表头部分 ====================================================================*/
    public String companyName;        //公司名称（位于表尾）
    /**
     * Each header field is assigned only when its checked header item is found, and then holds the
     * item's print tag followed by the value. Otherwise it stays null, which the layout code can
     * treat as "do not print".
     */
    public String merchantAddress;    //商家地址
    public String merchantPhone;      //商家电话
    public String warehouseName;      //仓库名称
    public String warehouseNumber;    //仓库编号
    public String correspondenceUnitName;    //出库单据对应单位名称
    public String correspondenceUnitNumber;    //出库单据对应单位编号
    public String documentNumber;     //单据号
    public String outStockType;       //出库方式
    public String outStockDate;       //出库日期
    public String outStockAmount;     //出库金额

    /*============= 表尾部分 ====================================================================*/
    public List<PmPage.CellItem> quantitySubtotal;    //小计
    /**
     * The footer text fields follow the same rule as the header: null unless checked, otherwise
     * the print tag plus an optional value. quantitySubtotal is the one footer field that is a
     * two-cell row rather than a string.
     */
    public String footerMerchantAddress;    //商家地址
    public String footerMerchantPhone;    //商家电话
    public String footerCustomField1TotalLine;    //自定义字段1
    public String footerCustomField2TotalLine;    //自定义字段2
    public String customerSignature;    //客户签字
    public String biller;    //开票人
    public String footerCustomField3;    //自定义字段3
    public String footerCustomField4;    //自定义字段4
    public String footerCustomField5;    //自定义字段5
    public String footerCustomField6;    //自定义字段6


    /**
     * printModule, paperFormat, pmData and pmData.orderRecord are dereferenced without null
     * checks, so all must be non-null. Values are first computed into untagged locals and only
     * then copied, with tags, into fields, so the footer can reuse the untagged merchant address
     * and phone.
     */
    public PmOutStockOrder(PrintModule printModule, PaperFormat paperFormat, int catalogueCount, PmData.PmOutStockData pmData) {
        super(pmData, paperFormat, catalogueCount);
        PrintModule.TableHeader tableHeader = printModule.tableHeader;
        // A missing table header or title gives an empty title, not null.
        String companyNameTitle = tableHeader != null && tableHeader.getTitle() != null ? tableHeader.getTitle() : "";
        OrderRecord orderRecord = pmData.orderRecord;

        String merchantPhone = pmData.merchantPhone;
        String merchantAddress = pmData.merchantAddress;
        String warehouseName = StringUtils.nullToEmpty(orderRecord.getName());
        // The warehouse number is the mch_sn of the consumption detail found by the order's pid;
        // no match or a null mch_sn gives "".
        ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(orderRecord.getPid(), new WhereCondition[0]);
        String warehouseNumber = consumptionDetail != null && consumptionDetail.getMch_sn() != null ? consumptionDetail.getMch_sn() : "";
        String correspondenceUnitName = orderRecord.getAddress() != null ? orderRecord.getAddress() : "";
        String customerAddress = orderRecord.getCustomerInfoX() != null && orderRecord.getCustomerInfoX().getAddress1() != null ? orderRecord.getCustomerInfoX().getAddress1() : "";
        // The variable is reused for a second lookup keyed by the customer's address1. When that
        // address is empty or null the lookup is skipped, so the unit number becomes "" rather
        // than coming from the warehouse record found above.
        consumptionDetail = TextUtils.isEmpty(customerAddress) ? null : DaoHelper.getInstance().findConsumptionDetail(customerAddress, new WhereCondition[0]);
        String correspondenceUnitNumber = consumptionDetail != null && consumptionDetail.getMch_sn() != null ? consumptionDetail.getMch_sn() : "";
        String documentNumber = StringUtils.nullToEmpty(orderRecord.orderNo);
        String outStockType = StringUtils.nullToEmpty(OutStockType.getDescribe(orderRecord.getPaytype()));
        // Formats finishTime as a four-digit year, two-digit month and two-digit day, joined by
        // the Chinese year, month and day characters.
        String outStockDate = DateUtils.format("yyyy年MM月dd日", orderRecord.finishTime);
        // The price is formatted by formatPaddedPercent and the yuan sign is appended, for example
        // giving a text ending in "元".
        String outStockAmount = NumberFormatUtils.formatPaddedPercent(orderRecord.getPrice()) + "元";

        this.title = companyNameTitle;
        // The file name uses the untagged unit name, so a print tag never appears in it.
        this.fileName = getFileName(correspondenceUnitName, "出库单");
        if (tableHeader != null) {
            List<PrintModule.PairChecked> pairCheckedList = tableHeader.itemList;
            if (pairCheckedList != null) {
                for (PrintModule.PairChecked pairChecked : pairCheckedList) {
                    if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                        // Appends the untagged local value. If the list holds two checked items
                        // with the same field name, the later one overwrites the earlier.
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
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.outStockType.name())) {
                        this.outStockType = pairChecked.getPrintTag() + outStockType;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.outStockDate.name())) {
                        this.outStockDate = pairChecked.getPrintTag() + outStockDate;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.outStockAmount.name())) {
                        this.outStockAmount = pairChecked.getPrintTag() + outStockAmount;
                    }
                }
            }

        }

        //设置商品列表部分的标题栏和数据列表部分
        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();
        // The same itemNotes list, grouped or not, feeds both the table rows and the footer
        // subtotals, so the totals always match the printed rows.
        List<ItemNote> itemNotes = orderRecord.itemNote;
        // getMergePrint() is a Boolean, so the null check avoids unboxing a null; only an explicit
        // true groups the items.
        if (printModule.getMergePrint() != null && printModule.getMergePrint()) {
            itemNotes = GoodsSortUtils.groupItemNotes(itemNotes);
        }
        // The limit passed to getTitleBar is half the paper width in characters, using integer
        // division; a 48-character paper gives 24.
        int cellLimitWidth = paperWidth / 2;
        List<PrintModule.WidthRatio> detailSettingList = printModule.detailSettingList;
        // Without detail settings, titleBar and dataList stay null and getCellItemList simply
        // omits them.
        if (detailSettingList != null) {
            this.titleBar = getTitleBar(detailSettingList, cellLimitWidth);
            this.dataList = new ArrayList<>();
            List<DataBar> dataBarList = getDataBarList(pmData.targetUnit, itemNotes);
            for (DataBar dataBar : dataBarList) {
                List<PmPage.CellItem> cellItemList = new ArrayList<>();
                // Each row walks titleBar in column order and copies each column's width and
                // ratio, so data cells line up under their headers. A header whose field name is
                // not one of the nine handled here gets no cell, leaving that row shorter than the
                // title bar.
                for (PmPage.CellItem headCellItem : titleBar) {
                    if (headCellItem.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        cellItemList.add(new PmPage.CellItem(headCellItem.getCellWidth(), headCellItem.getRatio(), dataBar.lineNumber));
                    } else if (headCellItem.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                        cellItemList.add(new PmPage.CellItem(headCellItem.getCellWidth(), headCellItem.getRatio(), dataBar.goodsName));
                    } else if (headCellItem.fieldName.equals(PrintModule.FieldName.goodsCode.name())) {
                        cellItemList.add(new PmPage.CellItem(headCellItem.getCellWidth(), headCellItem.getRatio(), dataBar.goodsCode));
                    } else if (headCellItem.fieldName.equals(PrintModule.FieldName.goodsName2.name())) {
                        // The goodsName2 column is filled from goodsAgentNo.
                        cellItemList.add(new PmPage.CellItem(headCellItem.getCellWidth(), headCellItem.getRatio(), dataBar.goodsAgentNo));
                    } else if (headCellItem.fieldName.equals(PrintModule.FieldName.goodsDescription.name())) {
                        cellItemList.add(new PmPage.CellItem(headCellItem.getCellWidth(), headCellItem.getRatio(), dataBar.goodsDescription));
                    } else if (headCellItem.fieldName.equals(PrintModule.FieldName.unit.name())) {
                        cellItemList.add(new PmPage.CellItem(headCellItem.getCellWidth(), headCellItem.getRatio(), dataBar.unit));
                    } else if (headCellItem.fieldName.equals(PrintModule.FieldName.number.name())) {
                        cellItemList.add(new PmPage.CellItem(headCellItem.getCellWidth(), headCellItem.getRatio(), dataBar.number));
                    } else if (headCellItem.fieldName.equals(PrintModule.FieldName.amount.name())) {
                        cellItemList.add(new PmPage.CellItem(headCellItem.getCellWidth(), headCellItem.getRatio(), dataBar.amount));
                    } else if (headCellItem.fieldName.equals(PrintModule.FieldName.specificationNote.name())) {
                        cellItemList.add(new PmPage.CellItem(headCellItem.getCellWidth(), headCellItem.getRatio(), dataBar.specificationNote));
                    }
                }
                dataList.add(cellItemList);
            }
        }

        // With no footer list, quantitySubtotal stays null, and both the bottom bar and the footer
        // fields are left empty.
        if (printModule.tableFooterList != null) {
            String unit = pmData.targetUnit;
            int quantitySubtotalValue = 0;
            int amountSubtotalValue = 0;
            // Only items whose unit passes isNumberUnit add to the quantity, and only the integer
            // part of the net counts; the amount adds getPriceX for every item. For example,
            // number-unit nets of 3.7 and 2 give 3 + 2 = 5.
            if (itemNotes != null) {
                for (ItemNote itemNote : itemNotes) {
                    if (GoodsItem.NumberUnit.isNumberUnit(itemNote.unit)) {
                        quantitySubtotalValue += itemNote.getNetX().intValue();
                    }
                    amountSubtotalValue += itemNote.getPriceX();
                }
            }
            // The quantity total is run through roundWeightDown for the target unit, formatted to
            // two padded decimals, and followed by the target unit itself.
            String quantitySubtotal = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(unit, quantitySubtotalValue)) + unit;
            String amountSubtotal = NumberFormatUtils.formatPaddedPercent(amountSubtotalValue) + "元";
            for (PrintModule.PairChecked pairChecked : printModule.tableFooterList) {
                if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.quantitySubtotal.name())) {//将选择的表格页脚条目填充合适的值
                    String tag = pairChecked.getPrintTag();
                    // The pair's first value is the tag cell's width and its second the tag cell's
                    // ratio. The right cell gets the rest of both: on 48-character paper with a
                    // tag width of 8 and a ratio of 20, the right cell is 40 wide with a ratio of
                    // 80.
                    LocalPair<Integer, Integer> tagWidthLocalPair = getTagWidthPair(tag);
                    int leftCellWidth = tagWidthLocalPair.first;
                    int leftCellRationValue = tagWidthLocalPair.second;
                    int rightCellWidth = paperWidth - leftCellWidth;

                    this.quantitySubtotal = new ArrayList<>();
                    this.quantitySubtotal.add(new PmPage.CellItem(leftCellWidth, leftCellRationValue, tag));
                    PmPage.CellItem rightCellItem = new PmPage.CellItem(rightCellWidth, 100 - leftCellRationValue, "");

                    // These are the positions of the quantity and amount columns in titleBar; a
                    // null or negative index means that column is absent, and its subtotal is then
                    // left out.
                    Integer quantityIndex = getFieldIndexX(titleBar, PrintModule.FieldName.number);
                    Integer amountIndex = getFieldIndexX(titleBar, PrintModule.FieldName.amount);
                    // For printing, each subtotal is placed under its own column, using its
                    // distance from the left end after the tag cell, and all of them are merged
                    // into one left-aligned text. For other purposes, the texts are simply joined
                    // into midText.
                    if (pmData.dataPurpose == PmData.DataPurpose.PRINT) {
                        List<PmCellDistanceAndText> pmCellDistanceAndTextList = new ArrayList<>();
                        if (quantityIndex != null && quantityIndex >= 0) {
                            LocalPair<Integer, Integer> distancePair = getDistanceFromLeftEnd(leftCellWidth, leftCellRationValue, titleBar, PrintModule.FieldName.number);
                            pmCellDistanceAndTextList.add(new PmCellDistanceAndText(titleBar.get(quantityIndex), distancePair, quantitySubtotal));
                        }
                        if (amountIndex != null && amountIndex >= 0) {
                            LocalPair<Integer, Integer> distancePair = getDistanceFromLeftEnd(leftCellWidth, leftCellRationValue, titleBar, PrintModule.FieldName.amount);
                            pmCellDistanceAndTextList.add(new PmCellDistanceAndText(titleBar.get(amountIndex), distancePair, amountSubtotal));
                        }
                        rightCellItem.leftText = getLeftText(pmCellDistanceAndTextList);
                    } else {
                        List<String> subtotalList = new ArrayList<>();
                        ArrayMap<Integer, String> indexTextMap = new ArrayMap<>();
                        if (quantityIndex != null && quantityIndex >= 0) {
                            indexTextMap.put(quantityIndex, quantitySubtotal);
                        }
                        if (amountIndex != null && amountIndex >= 0) {
                            indexTextMap.put(amountIndex, amountSubtotal);
                        }
                        // Sorting the column indexes puts the subtotals in column order. If amount
                        // is column 2 and quantity column 5, the amount text comes first, then
                        // four spaces, then the quantity.
                        List<Integer> indexList = new ArrayList<>(indexTextMap.keySet());
                        Collections.sort(indexList);
                        for (Integer index : indexList) {
                            subtotalList.add(indexTextMap.get(index));
                        }
                        rightCellItem.midText = TextUtils.join("    ", subtotalList);
                    }
                    // The tag cell is added first and the right cell last, so the row always has
                    // exactly two cells.
                    this.quantitySubtotal.add(rightCellItem);
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.companyName.name())) {//填充公司名称
                    // The company name comes from the merchant name, not from the header title
                    // used above.
                    String companyNameValue = pmData.merchantName != null ? pmData.merchantName : "";
                    this.companyName = pairChecked.getPrintTag() + companyNameValue;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {//填充商家地址
                    // Uses the untagged local address, so the header tag is not repeated in front
                    // of the footer tag.
                    footerMerchantAddress = pairChecked.getPrintTag() + merchantAddress;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {//填充商家电话
                    footerMerchantPhone = pairChecked.getPrintTag() + merchantPhone;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField1TotalLine.name())) {//填充自定义字段1
                    // Custom fields 1 and 2 and the customer signature print only their tag, with
                    // no value after it.
                    footerCustomField1TotalLine = pairChecked.getPrintTag();
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField2TotalLine.name())) {//填充自定义字段2
                    footerCustomField2TotalLine = pairChecked.getPrintTag();
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customerSignature.name())) {//填充客户签字
                    customerSignature = pairChecked.getPrintTag();
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.biller.name())) {//填充开票人
                    // The biller's name is taken from orderRecord.note2; null prints as an empty
                    // value.
                    String billerValue = orderRecord.note2 != null ? orderRecord.note2 : "";
                    biller = pairChecked.getPrintTag() + billerValue;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField3.name())) {//填充自定义字段3
                    // Custom fields 3 to 6 pad their tag with twelve spaces, leaving a blank space
                    // to write in after the label.
                    footerCustomField3 = pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField4.name())) {//填充自定义字段4
                    footerCustomField4 = pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField5.name())) {//填充自定义字段5
                    footerCustomField5 = pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField6.name())) {//填充自定义字段6
                    footerCustomField6 = pairChecked.getPrintTag() + "            ";
                }
            }
        }
    }

    /**
     * Only the subtotal row is ever added. companyNameBar and contentList are never filled and are
     * skipped by their size checks, so the result has one entry when quantitySubtotal exists and
     * none otherwise, matching getBottomBarCount.
     */
    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        List<List<PmPage.CellBar>> rightBottomBar = new ArrayList<>();
        List<PmPage.CellBar> companyNameBar = new ArrayList<>();
        List<PmPage.CellBar> mainBarList = new ArrayList<>();
        List<PmPage.CellBar> contentList = new ArrayList<>();
        if (quantitySubtotal != null) {//小计行
            mainBarList.add(new PmPage.CellBar(quantitySubtotal));
        }
        if (mainBarList.size() > 0) {
            rightBottomBar.add(mainBarList);
        }
        if (companyNameBar.size() > 0) {
            rightBottomBar.add(companyNameBar);
        }
        if (contentList.size() > 0) {
            rightBottomBar.add(contentList);
        }
        return rightBottomBar;
    }

    /**
     * Returns 1 exactly when the footer stage built a subtotal row, else 0.
     */
    @Override
    public int getBottomBarCount() {
        return quantitySubtotal != null ? 1 : 0;
    }

    /**
     * Gives the rows in print order: title bar, data rows, then subtotal. Any null part is
     * skipped, so the list can be empty.
     */
    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        List<List<PmPage.CellItem>> mainCellBarList = new ArrayList<>();
        if (titleBar != null) {
            mainCellBarList.add(titleBar);
        }
        if (dataList != null) {
            mainCellBarList.addAll(dataList);
        }
        if (quantitySubtotal != null) {
            mainCellBarList.add(quantitySubtotal);
        }
        return mainCellBarList;
    }

    /*============= 以下为商品列表专用方法 ====================================================================*/

    /**
     * 从数据库中提取商品信息，与备注条目一起封装到打印的数据实体中
     *
     * @param unit      数量类单位的替换单位
     * @param itemNotes 商品条目
     * @return 打印的数据实体列表
     */
    public List<DataBar> getDataBarList(String unit, List<ItemNote> itemNotes) {
        // A null item list yields an empty list, so the constructor's row loop runs zero times.
        if (itemNotes == null) {
            return new ArrayList<>();
        }
        // Duplicate goods ids are removed so that one database query covers every item. Map
        // entries are keyed by mid, and a later goods item with the same mid replaces the earlier
        // one.
        List<Integer> distinctGoodsIdList = itemNotes.stream().map(ItemNote::getGid).distinct().collect(Collectors.toList());
        List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(distinctGoodsIdList);
        ArrayMap<Integer, GoodsItem> goodsIdItemMap = new ArrayMap<>();
        for (GoodsItem goodsItem : goodsItemList) {
            goodsIdItemMap.put(goodsItem.getMid(), goodsItem);
        }
        List<DataBar> dataBarList = new ArrayList<>();
        if (itemNotes != null) {
            for (int i = 0; i < itemNotes.size(); i++) {
                ItemNote itemNote = itemNotes.get(i);
                // An item whose goods record is not found still gets a row, with an empty code,
                // agent number and description.
                GoodsItem goodsItem = goodsIdItemMap.get(itemNote.getGid());
                // A number-type unit is replaced by the target unit when that unit is non-empty;
                // any other unit is printed as stored, with null turned into "".
                String unitItem = GoodsItem.NumberUnit.isNumberUnit(itemNote.unit) && !StringUtils.isEmpty(unit) ? unit : itemNote.unit;
                unitItem = StringUtils.nullToEmpty(unitItem);
                DataBar dataBar = new DataBar();
                // Line numbers are 1-based and follow list position after any grouping, so grouped
                // items are renumbered contiguously.
                dataBar.lineNumber = String.valueOf(i + 1);
                dataBar.goodsName = itemNote.name;
                dataBar.goodsCode = goodsItem != null && goodsItem.getHsCode() != null ? goodsItem.getHsCode() : "";
                dataBar.goodsAgentNo = goodsItem != null && goodsItem.agentNo != null ? goodsItem.agentNo : "";
                dataBar.goodsDescription = goodsItem != null && goodsItem.getSpecification() != null ? goodsItem.getSpecification() : "";
                dataBar.unit = unitItem;
                // The quantity is formatted from the integer part of the net using the displayed
                // unit, matching how the footer sums whole quantities.
                dataBar.number = OrderDisplayHelper.formatGoodsNumber(dataBar.unit, (long) itemNote.getNetX().intValue());
                // The amount uses formatPercent without padding and without the yuan sign, unlike
                // the footer subtotal.
                dataBar.amount = NumberFormatUtils.formatPercent(itemNote.getPriceX());
                dataBar.specificationNote = StringUtils.nullToEmpty(itemNote.getNote());
                dataBarList.add(dataBar);
            }
        }
        return dataBarList;
    }

    /**
     * 打印的数据实体
     */
    public static class DataBar {
        /**
         * '商品名称'
         */
        public String goodsName;
        /**
         * '商品编码'
         */
        public String goodsCode;
        /**
         * '商品代码'
         */
        public String goodsAgentNo;
        /**
         * '商品规格'
         */
        public String goodsDescription;
        /**
         * '商品单位'
         */
        public String unit;
        /**
         * '商品数量'
         */
        public String number;
        /**
         * '金额'
         */
        public String amount;
        /**
         * '规格备注'
         */
        public String specificationNote;
        /**
         * 商品的行号
         */
        public String lineNumber;

        /**
         * The getters return the public fields unchanged; getDataBarList writes those fields
         * directly.
         */
        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsCode() {
            return goodsCode;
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

        public String getNumber() {
            return number;
        }

        public String getAmount() {
            return amount;
        }

        public String getSpecificationNote() {
            return specificationNote;
        }

        public String getLineNumber() {
            return lineNumber;
        }
    }
}
