/*
 * Builds a printable return slip from a completed order record. The constructor gathers header
 * values from the print data and the order, looking up the client number in the local database,
 * and prefixes checked header items with their print tags. It converts each order line to a
 * DataBar through getDataBarList using the configured print unit, then lays each DataBar out as a
 * row against the title row's columns. Checked footer items set the note row, the signature label
 * and the biller line. getCellItemList, getBottomBar and getBottomBarCount only read what the
 * constructor stored.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.util.OrderDisplayHelper;
import app.util.UnitUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.WhereCondition;

public class PmGoodsReturnOrder extends PmOrder {

    /**
     * The header strings below stay null unless a checked header item with the matching field name
     * exists. In that case each is that item's print tag followed by the value.
     */
    public String merchantPhone;
    public String merchantAddress;
    public String clientName;
    public String clientNumber;
    public String orderId;
    public String billingDate;
    public String serial;

    /**
     * Full-width note row. It is null unless a checked noteBar footer item exists.
     */
    public List<PmPage.CellItem> noteBar;

    /**
     * Plain footer strings that are not part of the cell rows: biller is the tag plus the order's
     * note2, and customerSignature is only the tag.
     */
    public String biller;
    public String customerSignature;

    public PmGoodsReturnOrder(PrintModule printModule,
                              PaperFormat paperFormat,
                              int pageNumber,
                              PmData.PmGoodsReturnData data) {

        super(data, paperFormat, pageNumber);

        // The billing date pattern writes year, month and day, each followed by its Chinese unit
        // character.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        DecimalFormat fmQuantity = new DecimalFormat("#,###.##");
        DecimalFormat fmUnitPrice = new DecimalFormat("#,##0.00");
        fmQuantity.setRoundingMode(RoundingMode.FLOOR);
        fmUnitPrice.setRoundingMode(RoundingMode.FLOOR);

        PrintModule.TableHeader tableHeader = printModule.tableHeader;
        String printTitle = tableHeader == null || tableHeader.getTitle() == null ? "" : tableHeader.getTitle();

        // orderRecord is dereferenced without a check, so the data must carry one.
        OrderRecord orderRecord = data.orderRecord;
        String merchantPhone = data.merchantPhone;
        String merchantAddress = data.merchantAddress;
        String clientName = orderRecord.name;

        // The client number comes from the stored consumption detail for the order's pid, with no
        // extra where conditions. A missing record or a null mch_sn gives an empty string.
        ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(orderRecord.getPid(), new WhereCondition[0]);
        String clientNumber = consumptionDetail == null || consumptionDetail.getMch_sn() == null ? "" : consumptionDetail.getMch_sn();
        String orderId = orderRecord.orderNo;
        // The billing date is the order's finish time rendered with the pattern above through
        // DateUtils.
        String billingDate = DateUtils.format(format, orderRecord.finishTime);
        String serial = String.valueOf(orderRecord.serial);

        this.title = printTitle;
        this.fileName = getFileName(clientName, "退货单");

        if (tableHeader != null && tableHeader.itemList != null) {
            for (PrintModule.PairChecked field : tableHeader.itemList) {
                if (field.isChecked() && field.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                    this.merchantAddress = field.getPrintTag() + merchantAddress;
                } else if (field.isChecked() && field.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                    this.merchantPhone = field.getPrintTag() + merchantPhone;
                } else if (field.isChecked() && field.getFieldName().equals(PrintModule.FieldName.clientName.name())) {
                    this.clientName = field.getPrintTag() + clientName;
                } else if (field.isChecked() && field.getFieldName().equals(PrintModule.FieldName.clientNumber.name())) {
                    this.clientNumber = field.getPrintTag() + clientNumber;
                } else if (field.isChecked() && field.getFieldName().equals(PrintModule.FieldName.orderId.name())) {
                    this.orderId = field.getPrintTag() + orderId;
                } else if (field.isChecked() && field.getFieldName().equals(PrintModule.FieldName.billingDate.name())) {
                    this.billingDate = field.getPrintTag() + billingDate;
                } else if (field.isChecked() && field.getFieldName().equals(PrintModule.FieldName.serial.name())) {
                    this.serial = field.getPrintTag() + serial;
                }
            }
        }

        // The configured print unit is resolved once and applied to every line in getDataBarList.
        String printUnit = PrintContentParam.PrintUnit.getUnit(data.printUnit);
        List<DataBar> dataBarList = getDataBarList(orderRecord.itemNote, printUnit);

        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();
        final int halfWidth = this.paperWidth / 2;

        // Without column settings, neither the title row nor the data rows are built here, and
        // getCellItemList skips them when they are null.
        if (printModule.detailSettingList != null) {
            List<PrintModule.WidthRatio> detailSettingList = printModule.detailSettingList;

            this.titleBar = getTitleBar(detailSettingList, halfWidth);

            this.dataList = new ArrayList<>();

            for (DataBar item : dataBarList) {
                List<PmPage.CellItem> cellItemList = new ArrayList<>();
                // Rows follow the title row's order, width and ratio. Title cells whose field name
                // matches none of these branches produce no cell in the row.
                for (PmPage.CellItem cellBar : this.titleBar) {
                    if (cellBar.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.lineNumber);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.goodsName);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.goodsCode.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.goodsCode);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.goodsSn.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.goodsSn);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.numberUnit.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.numberUnit);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.numberReturned.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.numberReturned);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.zhiNumberReturned.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.zhiNumberReturned);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.unitPrice.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.unitPrice);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.amount.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.amount);
                        cellItemList.add(cellItem);
                    } else if (cellBar.fieldName.equals(PrintModule.FieldName.note.name())) {
                        PmPage.CellItem cellItem = new PmPage.CellItem(cellBar.getCellWidth(), cellBar.getRatio(), item.note);
                        cellItemList.add(cellItem);
                    }
                }
                this.dataList.add(cellItemList);
            }
        }

        if (printModule.tableFooterList != null) {
            for (PrintModule.PairChecked tableFooter : printModule.tableFooterList) {
                // The note row has an empty main text and a left text made of a leading space, the
                // print tag and the order note (empty when null), spanning the full paper width.
                if (tableFooter.isChecked() && tableFooter.getFieldName().equals(PrintModule.FieldName.noteBar.name())) {
                    String note = orderRecord.note == null ? "" : orderRecord.note;
                    this.noteBar = new ArrayList<>();
                    PmPage.CellItem cellItem = new PmPage.CellItem(this.paperWidth, 100, "");
                    cellItem.leftText = " " + tableFooter.getPrintTag() + note;
                    this.noteBar.add(cellItem);
                } else if (tableFooter.isChecked() && tableFooter.getFieldName().equals(PrintModule.FieldName.customerSignature.name())) {
                    this.customerSignature = tableFooter.getPrintTag();
                } else if (tableFooter.isChecked() && tableFooter.getFieldName().equals(PrintModule.FieldName.biller.name())) {
                    String note2 = orderRecord.note2 == null ? "" : orderRecord.note2;
                    this.biller = tableFooter.getPrintTag() + note2;
                }
            }
        }
    }

    /**
     * Converts order lines to display strings. Quantities use two fixed decimals without grouping,
     * money uses grouped two-decimal text, and both round half up. Line numbers count from 1, and
     * a null list throws NullPointerException in the for-each.
     */
    public static List<DataBar> getDataBarList(List<ItemNote> itemNoteList, String printUnit) {
        DecimalFormat fmQuantity = new DecimalFormat("###0.00");
        DecimalFormat fmUnitPrice = new DecimalFormat("#,##0.00");
        fmQuantity.setRoundingMode(RoundingMode.HALF_UP);
        fmUnitPrice.setRoundingMode(RoundingMode.HALF_UP);

        List<DataBar> barList = new ArrayList<>();

        int lineNumber = 0;
        double unitPrice;

        for (ItemNote item : itemNoteList) {
            DataBar bar = new DataBar();
            bar.lineNumber = String.valueOf(++lineNumber);
            bar.goodsName = item.name;

            // The item keeps its own unit when no print unit is set (null or empty) or when its
            // unit counts as standard. Otherwise the print unit replaces it, and the unit price
            // below is converted to match.
            bar.numberUnit = TextUtils.isEmpty(printUnit) || GoodsItem.NumberUnit.isStandard(item.unit) ? item.unit : printUnit;

            // The unit price is converted from the item's unit to the displayed unit and then
            // divided by 100, so a converted value of 123456 prints as "1,234.56".
            unitPrice = UnitUtils.convertUnit(item.unit, bar.numberUnit, item.getUpriceX().doubleValue());
            bar.unitPrice = fmUnitPrice.format(unitPrice / 100);

            String hscode = item.hs_code == null ? "" : item.hs_code;
            bar.goodsCode = hscode;

            // The returned quantity passes the int value of net through roundWeightDown for the
            // displayed unit before formatting. A null net leaves the cell empty rather than
            // printing "0.00".
            bar.numberReturned = item.net != null ? fmQuantity.format(OrderDisplayHelper.roundWeightDown(bar.numberUnit, item.net.intValue())) : "";
            bar.zhiNumberReturned = item.wastage != null ? String.valueOf(item.wastage) : "";
            // The line amount is the price divided by 100 with no unit conversion, so a price of
            // 500 prints as "5.00".
            bar.amount = fmUnitPrice.format(item.price / 100d);
            String note = item.note == null ? "" : item.note;
            bar.note = note;

            barList.add(bar);
        }

        return barList;
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {

        // Returns one group with the note row when it exists, otherwise an empty list, in step
        // with getBottomBarCount.
        List<List<PmPage.CellBar>> cellItemList = new ArrayList<>();
        List<PmPage.CellBar> barList = new ArrayList<>();

        if (this.noteBar != null) {
            barList.add(new PmPage.CellBar(this.noteBar));
        }
        if (barList.size() > 0) {
            cellItemList.add(barList);
        }

        return cellItemList;
    }

    @Override
    public int getBottomBarCount() {
        return this.noteBar != null ? 1 : 0;
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        // The order is title row, data rows, then the note row as the last row.
        List<List<PmPage.CellItem>> itemCellList = new ArrayList<>();

        if (this.titleBar != null) {
            itemCellList.add(this.titleBar);
        }

        if (this.dataList != null) {
            itemCellList.addAll(this.dataList);
        }

        if (this.noteBar != null) {
            itemCellList.add(this.noteBar);
        }

        return itemCellList;
    }

    /**
     * One printed line's display strings, filled by getDataBarList and read by the row builder in
     * the constructor.
     */
    public static class DataBar {

        public String lineNumber;
        public String goodsName;
        public String goodsCode;
        public String goodsSn;
        public String numberUnit;
        public String numberReturned;
        public String zhiNumberReturned;
        public String unitPrice;
        public String amount;
        public String note;

        public String getAmount() {
            return amount;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsSn() {
            return goodsSn;
        }

        public String getLineNumber() {
            return lineNumber;
        }

        public String getNote() {
            return note;
        }

        public String getNumberReturned() {
            return numberReturned;
        }

        public String getNumberUnit() {
            return numberUnit;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getZhiNumberReturned() {
            return zhiNumberReturned;
        }
    }
}
