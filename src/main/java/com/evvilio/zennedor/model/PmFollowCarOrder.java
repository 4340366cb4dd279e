/*
 * Turns a print template and a list of follow-car data items into a printable order: a title, a
 * file name, tagged header lines, a table of cells, and footer lines. The constructor runs in a
 * fixed order. It fills the header from the template's header items, then builds the title bar and
 * one row of cells per data item from the detail settings, then builds the footer, whose
 * quantity-subtotal row reads the already-built title bar to find where each total belongs.
 * getDataBarList turns raw items into string rows with line numbers, formatted quantities and
 * average weights. getCellItemList, getBottomBar and getBottomBarCount hand the built title bar,
 * rows and subtotal row to the page renderer.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.model.PmPage.CellBar;
import com.evvilio.zennedor.model.PmPage.CellItem;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Order type for the follow-car sheet, which adds per-car rows and a quantity-subtotal footer to
 * the base order fields.
 */
public class PmFollowCarOrder extends PmOrder {

    /**
     * One table row held as display strings, so the constructor can copy values into cells without
     * further formatting.
     */
    public static class DataBar {
        public String lineNumber;
        public String carNumber;
        public String correspondenceUnit;
        public String clientName;
        public String goodsName;
        public String unit;
        public String number;
        public String zhiNumber;
        public String averageWeight;
        public String pieceNumber;
        public String note;


        public String getLineNumber() {
            return lineNumber;
        }

        public String getCarNumber() {
            return carNumber;
        }

        public String getCorrespondenceUnit() {
            return correspondenceUnit;
        }

        public String getClientName() {
            return clientName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getUnit() {
            return unit;
        }

        public String getNumber() {
            return number;
        }

        public String getZhiNumber() {
            return zhiNumber;
        }

        public String getPieceNumber() {
            return pieceNumber;
        }

        public String getNote() {
            return note;
        }
    }

    /**
     * The footer row has two cells: the print tag on the left and the totals on the right. It
     * stays null unless the quantitySubtotal footer item is checked, and the bottom-bar and
     * cell-list methods skip it when null.
     */
    public List<PmPage.CellItem> quantitySubtotal;   //数量小计

    /**
     * Holds the footer print tag followed by the merchant name, or the tag alone when the name is
     * null.
     */
    public String companyName;

    /**
     * Holds the header print tag plus the raw address, and stays null when that header item is not
     * checked.
     */
    public String merchantAddress;

    /**
     * Holds the header print tag plus the date of construction, and stays null when that item is
     * not checked.
     */
    public String printDate;

    public String merchantPhone;

    /**
     * Custom fields 3 to 6 each hold their print tag followed by twelve spaces.
     */
    public String footerCustomField3;

    public String footerCustomField4;

    public String footerCustomField5;

    public String footerCustomField6;

    /**
     * Built from the raw address in the data, so it never carries the header's tag.
     */
    public String footerMerchantAddress;

    /**
     * Custom total-line fields 1 and 2 hold only their print tag, with no data appended.
     */
    public String footerCustomField1TotalLine;

    public String footerCustomField2TotalLine;



    /**
     * The header and detail steps must run before the footer step, because the footer reads
     * this.titleBar and this.paperWidth.
     */
    public PmFollowCarOrder(PrintModule pm,
                    PaperFormat paperFormat, int uniqueId,
                    PmData.PmmFollowCarData pmData) {
        super(pmData, paperFormat, uniqueId);

        PrintModule.TableHeader th = pm.tableHeader;

        // Falls back to an empty title when there is no header or no title.
        String title = "";
        if (th != null && th.getTitle() != null) {
            title = th.getTitle();
        }

        // These locals shadow the fields of the same name, so the bare names below mean the
        // untagged data values, not the fields.
        String merchantPhone = pmData.merchantPhone;

        String merchantAddress = pmData.merchantAddress;

        // The date is formatted every time, even when the printDate header item is unchecked and
        // the value goes unused.
        String printDate = DateUtils.format("yyyy年MM月dd日", DateUtils.getCurrentTime());


        this.title = title;

        this.fileName = getFileName(pmData.merchantName, "跟车单");


        // Each checked header item writes its print tag plus the matching value into the field.
        // Items that are unchecked or unmatched leave their field untouched.
        if (th != null && th.itemList != null) {
            for (PrintModule.PairChecked pc : th.itemList) {
                if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                    this.merchantAddress = (pc.getPrintTag() + merchantAddress);
                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                    this.merchantPhone = (pc.getPrintTag() + merchantPhone);
                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.printDate.name())) {
                    this.printDate = (pc.getPrintTag() + printDate);
                }
            }
        }




        // The width is counted in characters. Footer cell widths below are split from it.
        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();

        int tagWidth = this.paperWidth / 2;

        // With no detail settings, titleBar and dataList are never assigned here.
        List<PrintModule.WidthRatio> wrList = pm.detailSettingList;
        if (wrList != null) {

            List<CellItem> tbItem = getTitleBar(wrList, tagWidth);
            this.titleBar = tbItem;

            // A null item list yields an empty body, but the title bar is still set.
            List<DataBar> barList = pmData.list != null ? getDataBarList(pmData.list) : new ArrayList<DataBar>();
            List<List<CellItem>> dataItemList = new ArrayList<>();

            // Cells follow title-bar order and copy each title cell's width and ratio, so every
            // value sits under its column. A title field with no branch here adds no cell, so the
            // row can be shorter than the title bar. The boxNumber column is filled from
            // pieceNumber.
            for (DataBar db : barList) {
                List<CellItem> rowDataItemList = new ArrayList<>();
                for (CellItem rowItemMappingTB : tbItem) {
                    if (rowItemMappingTB.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        rowDataItemList.add(new CellItem(rowItemMappingTB.getCellWidth(), rowItemMappingTB.getRatio(), db.lineNumber));
                    } else if (rowItemMappingTB.fieldName.equals(PrintModule.FieldName.carNumber.name())) {
                        rowDataItemList.add(new CellItem(rowItemMappingTB.getCellWidth(), rowItemMappingTB.getRatio(), db.carNumber));
                    } else if (rowItemMappingTB.fieldName.equals(PrintModule.FieldName.correspondenceUnit.name())) {
                        rowDataItemList.add(new CellItem(rowItemMappingTB.getCellWidth(), rowItemMappingTB.getRatio(), db.correspondenceUnit));
                    } else if (rowItemMappingTB.fieldName.equals(PrintModule.FieldName.clientName.name())) {
                        rowDataItemList.add(new CellItem(rowItemMappingTB.getCellWidth(), rowItemMappingTB.getRatio(), db.clientName));
                    } else if (rowItemMappingTB.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                        rowDataItemList.add(new CellItem(rowItemMappingTB.getCellWidth(), rowItemMappingTB.getRatio(), db.goodsName));
                    } else if (rowItemMappingTB.fieldName.equals(PrintModule.FieldName.unit.name())) {
                        rowDataItemList.add(new CellItem(rowItemMappingTB.getCellWidth(), rowItemMappingTB.getRatio(), db.unit));
                    } else if (rowItemMappingTB.fieldName.equals(PrintModule.FieldName.number.name())) {
                        rowDataItemList.add(new CellItem(rowItemMappingTB.getCellWidth(), rowItemMappingTB.getRatio(), db.number));
                    } else if (rowItemMappingTB.fieldName.equals(PrintModule.FieldName.zhiNumber.name())) {
                        rowDataItemList.add(new CellItem(rowItemMappingTB.getCellWidth(), rowItemMappingTB.getRatio(), db.zhiNumber));
                    } else if (rowItemMappingTB.fieldName.equals(PrintModule.FieldName.averageWeight.name())) {
                        rowDataItemList.add(new CellItem(rowItemMappingTB.getCellWidth(), rowItemMappingTB.getRatio(), db.averageWeight));
                    } else if (rowItemMappingTB.fieldName.equals(PrintModule.FieldName.boxNumber.name())) {
                        rowDataItemList.add(new CellItem(rowItemMappingTB.getCellWidth(), rowItemMappingTB.getRatio(), db.pieceNumber));
                    } else if (rowItemMappingTB.fieldName.equals(PrintModule.FieldName.note.name())) {
                        rowDataItemList.add(new CellItem(rowItemMappingTB.getCellWidth(), rowItemMappingTB.getRatio(), db.note));
                    }
                }
                dataItemList.add(rowDataItemList);
            }

            this.dataList = dataItemList;

        }

        // The footer is built only when footer settings exist. Otherwise quantitySubtotal and all
        // footer fields stay null.
        List<PrintModule.PairChecked> tfList = pm.tableFooterList;
        if (tfList != null) {
            //为总数量做准备
            double totalNumber = 0.0;
            int totalZhiNumber = 0;
            int totalPieceNumber = 0;
            String pwUnit = GoodsItem.WeightUnit.getPublicWeightUnit();
            if (pmData.list != null) {
                for (PmData.PmmFollowCarData.DataItem it : pmData.list) {
                    if (GoodsItem.NumberUnit.isNumberUnit(it.unit)) {
                        totalNumber+= it.getNumber();
                    }
                    totalZhiNumber += it.getZhiNumber();
                    totalPieceNumber += it.getPieceNumber();
                }
            }

            // The total is first cut down by roundWeightDown for the shared weight unit, then
            // formatted, and the unit name is appended.
            String totalNumberStr = NumberFormatUtils.formatNumber(OrderDisplayHelper.roundWeightDown(pwUnit, totalNumber)) + pwUnit;


            for (PrintModule.PairChecked pc : tfList) {
                if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.quantitySubtotal.name())) {
                    String tag = pc.getPrintTag();



                    // The tag cell takes the width and ratio returned here, and the data cell
                    // takes the rest. For example, a paper width of 48 with a tag width of 12 and
                    // a ratio of 25 gives a data cell 36 wide with a ratio of 75.
                    LocalPair<Integer, Integer> pair = getTagWidthPair(tag);
                    int tagWidth_ = pair.first;
                    int tagRatio_ = pair.second;
                    int dataWidth = paperWidth - tagWidth_;

                    List<CellItem> qsTableFooterItem = new ArrayList<>();
                    qsTableFooterItem.add(new CellItem(tagWidth_, tagRatio_, tag));  //左边
                    CellItem rowItem = new CellItem(dataWidth, 100 - tagRatio_, "");//右边

                    //右边：没有“支数”和“箱数”字段时只显示总数量，否则按字段位置显示各合计
                    if (hasField(this.titleBar, PrintModule.FieldName.zhiNumber) || hasField(this.titleBar, PrintModule.FieldName.boxNumber)) {


                        //进入这个分支表示“支数”或“箱数”字段存在

                        //得到“数量”，“支数”，“箱数”字段的位置
                        int numberIndex, zhiNumberIndex, pieceNumberIndex;
                        // A negative index means the column is absent, and that total is then left
                        // out.
                        numberIndex = getFieldIndex(this.titleBar, PrintModule.FieldName.number);
                        zhiNumberIndex = getFieldIndex(this.titleBar, PrintModule.FieldName.zhiNumber);
                        pieceNumberIndex = getFieldIndex(this.titleBar, PrintModule.FieldName.boxNumber);

                        // For printing, each total is placed at the horizontal offset of its own
                        // column, measured from the left end after the tag cell. getLeftText
                        // merges those placements into one string in leftText.
                        if (pmData.dataPurpose == PmData.DataPurpose.PRINT) {
                            //打印时按各字段所在列的位置排列
                            List<PmCellDistanceAndText> leftTextList = new ArrayList<>();
                            if (numberIndex >= 0) {
                                LocalPair<Integer, Integer> p = getDistanceFromLeftEnd(tagWidth_, tagRatio_, this.titleBar, PrintModule.FieldName.number);

                                // The title cell is passed along with the offset, so the total can
                                // be aligned inside that column's span.
                                PmCellDistanceAndText item = new PmCellDistanceAndText(titleBar.get(numberIndex), p, totalNumberStr);
                                leftTextList.add(item);

                            }
                            if (zhiNumberIndex >= 0) {
                                LocalPair<Integer, Integer> p = getDistanceFromLeftEnd(tagWidth_, tagRatio_, this.titleBar, PrintModule.FieldName.zhiNumber);

                                PmCellDistanceAndText item = new PmCellDistanceAndText(titleBar.get(zhiNumberIndex), p, String.valueOf(totalZhiNumber));
                                leftTextList.add(item);
                            }
                            if (pieceNumberIndex >= 0) {
                                LocalPair<Integer, Integer> p = getDistanceFromLeftEnd(tagWidth_, tagRatio_, this.titleBar, PrintModule.FieldName.boxNumber);

                                PmCellDistanceAndText item = new PmCellDistanceAndText(titleBar.get(pieceNumberIndex), p, String.valueOf(totalPieceNumber));
                                leftTextList.add(item);
                            }


                            // Only leftText is set on this path, and midText stays empty.
                            String leftText = getLeftText(leftTextList);
                            rowItem.leftText = leftText;
                        } else {
                            //其他情况按字段顺序用"    "连起来
                            List<String> textList = new ArrayList<>();
                            // The totals are keyed by column index and the keys are sorted, so the
                            // output follows column order, not insertion order. For example, with
                            // number at index 5 and zhiNumber at index 3, the text becomes the
                            // stick total, four spaces, then the quantity total.
                            ArrayMap<Integer, String> map = new ArrayMap<>();
                            if (numberIndex >= 0) {
                                map.put(numberIndex, totalNumberStr);
                            }
                            if (zhiNumberIndex >= 0) {
                                map.put(zhiNumberIndex, totalZhiNumber + "");
                            }
                            if (pieceNumberIndex >= 0) {
                                map.put(pieceNumberIndex, totalPieceNumber + "");
                            }
                            List<Integer> keyList = new ArrayList<>(map.keySet());
                            Collections.sort(keyList);
                            for (int i : keyList) {
                                textList.add(map.get(i));
                            }
                            rowItem.midText = TextUtils.join("    ", textList);
                        }
                    } else {
                        // When neither the stick nor the box column is shown, only the quantity
                        // total is printed, in midText.
                        rowItem.midText = totalNumberStr;
                    }

                    qsTableFooterItem.add(rowItem);
                    this.quantitySubtotal = qsTableFooterItem;

                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.companyName.name())) {
                    String cpyName = pmData.merchantName;
                    if (cpyName == null) {
                        cpyName = "";
                    }
                    this.companyName = (pc.getPrintTag() + cpyName);


                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {

                   // This uses the local raw address from the data, not the header field that may
                   // already carry a tag.
                   this.footerMerchantAddress = (pc.getPrintTag() + merchantAddress);

                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.customField1TotalLine.name())) {
                    this.footerCustomField1TotalLine = pc.getPrintTag();

                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.customField2TotalLine.name())) {
                    this.footerCustomField2TotalLine = pc.getPrintTag();

                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.customField3.name())) {
                    // The twelve trailing spaces are part of the stored string for custom fields 3
                    // to 6.
                    this.footerCustomField3 =  pc.getPrintTag() + "            ";

                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.customField4.name())) {
                    this.footerCustomField4 =  pc.getPrintTag() + "            ";

                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.customField5.name())) {
                    this.footerCustomField5 =  pc.getPrintTag() + "            ";

                } else if (pc.isChecked() && pc.getFieldName().equals(PrintModule.FieldName.customField6.name())) {
                    this.footerCustomField6 =  pc.getPrintTag() + "            ";
                }
            }

        }
    }


    /**
     * Only the subtotal row can be added. cbList2 and cbList3 always stay empty, so the result has
     * zero or one entry.
     */
    @Override
    public List<List<CellBar>> getBottomBar() {
        List<List<CellBar>> allBottomBarList = new ArrayList<>();
        List<CellBar> cbList = new ArrayList<>();   //存唯一一行
        List<CellBar> cbList2 = new ArrayList<>();
        List<CellBar> cbList3 = new ArrayList<>();
        List<CellItem> qsRowList = this.quantitySubtotal;  //数量小计行
        if (qsRowList != null) {
            cbList.add(new CellBar(qsRowList));
        }
        // Empty groups are skipped, so an order without a subtotal returns an empty list.
        if (cbList.size() > 0) {
            allBottomBarList.add(cbList);
        }
        if (cbList2.size() > 0) {
            allBottomBarList.add(cbList2);
        }
        if (cbList3.size() > 0) {
            allBottomBarList.add(cbList3);
        }


        return allBottomBarList;
    }

    /**
     * The count matches the size of getBottomBar's result: 1 when the subtotal row exists,
     * otherwise 0.
     */
    @Override
    public int getBottomBarCount() {
        int count = 0;
        if (this.quantitySubtotal != null) {
            count++;
        }
        return count;
    }


    /**
     * Rows are returned in print order: title bar, then data rows, then the subtotal row, and any
     * null part is left out.
     */
    @Override
    public List<List<CellItem>> getCellItemList() {
        List<List<CellItem>> allCellItem = new ArrayList<>();
        List<CellItem> ti = this.titleBar;
        if (ti != null) {
            allCellItem.add(ti);
        }

        List<List<CellItem>> dataList = this.dataList;
        if (dataList != null) {
            allCellItem.addAll(dataList);
        }

        List<CellItem> qs = this.quantitySubtotal;
        if (qs != null) {
            allCellItem.add(qs);
        }

        return allCellItem;
    }

    /**
     * Line numbers start at 1 and go up by one for each item, in list order.
     */
    public static List<DataBar> getDataBarList(List<PmData.PmmFollowCarData.DataItem> itemList) {
        List<DataBar> dataBarList = new ArrayList<>();


        int lineNumber = 1;
        // The pattern "###0.00" uses no grouping separator and always shows two decimals, and
        // HALF_UP rounds the third decimal. For example, 1234.5 becomes "1234.50" and 3.456
        // becomes "3.46".
        DecimalFormat df = new DecimalFormat("###0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        for (PmData.PmmFollowCarData.DataItem item : itemList) {
            Double ave;
            // A zero stick count gives no average, which avoids division by zero, and
            // averageWeight becomes "".
            if (item.zhiNumber != 0) {
                ave = MathUtils.divide2((double) item.number, (double) item.zhiNumber);
            } else {
                ave = null;
            }

            DataBar itemBar = new DataBar();
            itemBar.lineNumber = String.valueOf(lineNumber);
            // Null text fields become empty strings, so the rows never hold null text.
            itemBar.carNumber = (item.carNumber != null ? item.carNumber : "");
            itemBar.correspondenceUnit = (item.correspondenceUnit != null ? item.correspondenceUnit : "");
            itemBar.clientName = (item.clientName != null ? item.clientName : "");
            itemBar.goodsName = (item.goodsName != null ? item.goodsName : "");
            itemBar.unit = (item.unit != null ? item.unit : "");
            // The quantity is cut down by roundWeightDown for the row's own unit before the
            // two-decimal format is applied.
            itemBar.number = df.format(OrderDisplayHelper.roundWeightDown(itemBar.unit, item.number));
            itemBar.zhiNumber = String.valueOf(item.zhiNumber);
            itemBar.averageWeight = (ave != null ? df.format(OrderDisplayHelper.roundWeightDown(itemBar.unit, ave.doubleValue())) : "");   //平均重量
            itemBar.pieceNumber = String.valueOf(item.pieceNumber);
            // Notes are always printed blank, whatever the data item holds.
            itemBar.note = "";
            dataBarList.add(itemBar);  //把这一行数据存进去

            lineNumber++;
        }
        return dataBarList;
    }
}
