/*
 * Turns a goods-in order record and a print-layout configuration into ready-to-print text: header
 * strings, a column title bar, one cell row per goods item, and optional footer bars. The
 * constructor does all the work in one pass. It reads the layout's checked header, detail and
 * footer settings and fills public fields, which stay null when their setting is absent or
 * unchecked. getDataBarList first turns raw items into display strings, and each row then picks
 * those strings by matching the field names of the title bar's cells. getBottomBar,
 * getBottomBarCount and getCellItemList only read the fields the constructor left non-null.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 进货单
 */
public class PmGoodsInOrder extends PmOrder {

    /**
     * Header strings, each the field's print tag followed by the order value; each stays null
     * unless the header lists that field as checked.
     */
    public String merchantAddress;
    public String merchantPhone;
    public String supplierName;
    public String orderId;
    public String billingDate;

    /**
     * Footer bars as cell lists; each stays null unless its footer setting is checked, and debtBar
     * also needs a non-empty pid, since TextUtils.isEmpty treats null and "" alike.
     */
    public List<PmPage.CellItem> totalBar;
    public List<PmPage.CellItem> debtBar;
    public List<PmPage.CellItem> noteBar;
    /**
     * Set from checked footer settings: biller appends the record's note2 (empty when null) to its
     * tag, while supplierSignature holds only the tag.
     */
    public String supplierSignature;
    public String biller;

    public PmGoodsInOrder(PrintModule moduleField, PaperFormat paperFormat, int printCount, PmData.PmGoodsInData order) {
        super(order, paperFormat, printCount);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        // Both formats floor instead of rounding: "#,###.##" prints 1234.567 as "1,234.56" and
        // 1000 as "1,000", while "#,##0.00" always keeps two decimals, so 0 prints "0.00" and
        // 1234.5 prints "1,234.50".
        DecimalFormat df = new DecimalFormat("#,###.##");
        DecimalFormat df2 = new DecimalFormat("#,##0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        df2.setRoundingMode(RoundingMode.FLOOR);
        // 标题
        String title = "";
        // With no header or no title set, the title is the empty string rather than null.
        if (moduleField.tableHeader != null && moduleField.tableHeader.getTitle() != null) {
            title = moduleField.tableHeader.getTitle();
        }
        OrderRecord record = order.orderRecord;
        String phone = order.merchantPhone;
        String address = order.merchantAddress;
        String supplierName = record.name;
        String orderId = record.orderNo;
        String billingDate = DateUtils.format(simpleDateFormat, record.finishTime);
        this.title = title;
        this.fileName = getFileName(supplierName, "进货单");
        // 表头
        if (moduleField.tableHeader != null) {
            List<PrintModule.PairChecked> pairChecked = moduleField.tableHeader.itemList;
            if (pairChecked != null) {
                // A later checked entry with the same field name overwrites an earlier one;
                // unchecked or unknown names leave the field untouched.
                for (PrintModule.PairChecked pair : pairChecked) {
                    if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                        this.merchantAddress = pair.getPrintTag() + address;
                    } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                        this.merchantPhone = pair.getPrintTag() + phone;
                    } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.supplierName.name())) {
                        this.supplierName = pair.getPrintTag() + supplierName;
                    } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.orderId.name())) {
                        this.orderId = pair.getPrintTag() + orderId;
                    } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.billingDate.name())) {
                        this.billingDate = pair.getPrintTag() + billingDate;
                    }
                }
            }
        }
        // 数据
        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();
        // The order's print-unit code is mapped to a unit string, which getDataBarList uses to
        // replace non-standard item units.
        String printUnit = PrintContentParam.PrintUnit.getUnit(Integer.valueOf(order.printUnit));
        List<DataBar> dataBarList = getDataBarList(record.itemNote, printUnit);
        // 半个纸宽
        int columnWidth = paperWidth / 2;
        // columnWidth is half the character width by integer division, so a 33-character paper
        // gives 16; getTitleBar receives it for column sizing.
        List<PrintModule.WidthRatio> detailSettingList = moduleField.detailSettingList;
        // Without detail settings, no title bar or data rows are built here, so only header and
        // footer content is produced.
        if (detailSettingList != null) {
            this.titleBar = getTitleBar(detailSettingList, columnWidth);
            this.dataList = new ArrayList<>();
            // 添加明细
            for (DataBar dataBar : dataBarList) {
                List<PmPage.CellItem> cellItems = new ArrayList<>();
                // Cells follow the title bar's order, widths and ratios so data lines up under
                // each heading; a title cell whose field name matches none of these gets no cell,
                // leaving that row shorter than the title bar.
                for (PmPage.CellItem cell : titleBar) {
                    if (cell.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        cellItems.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.lineNumber));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                        cellItems.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.goodsName));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.goodsCode.name())) {
                        cellItems.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.goodsCode));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.numberUnit.name())) {
                        cellItems.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.numberUnit));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.number.name())) {
                        cellItems.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.number));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.unitPrice.name())) {
                        cellItems.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.unitPrice));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.amount.name())) {
                        cellItems.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.amount));
                    } else if (cell.fieldName.equals(PrintModule.FieldName.note.name())) {
                        cellItems.add(new PmPage.CellItem(cell.getCellWidth(), cell.getRatio(), dataBar.note));
                    }
                }
                dataList.add(cellItems);
            }
        }
        // 表尾
        if (moduleField.tableFooterList != null) {
            List<PrintModule.PairChecked> pairChecked = moduleField.tableFooterList;
            // Each amount defaults to zero when its entry is missing; if a name repeats in
            // itemSend, the last entry wins.
            double creditUsed = 0d;
            double debt = 0d;
            double received = 0d;
            double totalDebt = 0d;
            for (ItemSend itemSend : record.itemSend) {
                if (ItemSend.debt.equals(itemSend.name)) {
                    debt = itemSend.price;
                } else if (ItemSend.received.equals(itemSend.name)) {
                    received = itemSend.price;
                } else if (ItemSend.debtTotal.equals(itemSend.name)) {
                    totalDebt = itemSend.price;
                } else if (ItemSend.creditUsed.equals(itemSend.name)) {
                    creditUsed = itemSend.price;
                }
            }
            // Payable total is received plus this order's debt: received 50000 and debt 23456 give
            // 73456, which is divided by 100 and prints as "734.56", then four spaces, then
            // MathUtils.toChineseCurrency's wording of the same value.
            double totalAmount = received + debt;
            String totalAmountString = df.format(MathUtils.divide2(totalAmount, 100d)) + "    " + MathUtils.toChineseCurrency(new BigDecimal(MathUtils.divide2(totalAmount, 100d)));
            for (PrintModule.PairChecked pair : pairChecked) {
                if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.totalBar.name())) {
                    // 合计应付
                    LocalPair<Integer, Integer> pairWidth = getTagWidthPair("合计应付");
                    int left = pairWidth.first;
                    int leftRatio = pairWidth.second;
                    // The tag cell's width and ratio come from getTagWidthPair; the value cell
                    // takes the remaining width and ratio, so the two cells span the full paper
                    // width and their ratios add up to 100.
                    int right = paperWidth - left;
                    this.totalBar = new ArrayList<>();
                    this.totalBar.add(new PmPage.CellItem(left, leftRatio, "合计应付"));
                    this.totalBar.add(new PmPage.CellItem(right, 100 - leftRatio, totalAmountString));
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.debtBar.name())) {
                    // 有 pid 才打印欠款
                    if (!TextUtils.isEmpty(record.pid)) {
                        // Debt figures always show two floored decimals, e.g. creditUsed 12000
                        // becomes "120.00" in "上期末欠款: 120.00元".
                        String creditStr = df2.format(MathUtils.divide2(creditUsed, 100d));
                        String debtStr = df2.format(MathUtils.divide2(debt, 100d));
                        String totalDebtStr = df2.format(MathUtils.divide2(totalDebt, 100d));
                        // 上期末欠款
                        String tag1 = "上期末欠款: " + creditStr + "元";
                        // 本单欠款
                        String tag2 = "本单欠款: " + debtStr + "元";
                        // 累计欠款
                        String tag3 = "累计欠款: " + totalDebtStr + "元";
                        // One full-width cell carries three texts: this order's debt as the main
                        // text, the prior-period debt as leftText and the cumulative debt as
                        // rightText, each padded with a space on its outer side.
                        PmPage.CellItem item = new PmPage.CellItem(paperWidth, 100, tag2);
                        item.leftText = " " + tag1;
                        item.rightText = tag3 + " ";
                        this.debtBar = new ArrayList<>();
                        this.debtBar.add(item);
                    }
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.noteBar.name())) {
                    // 备注
                    String note = record.note == null ? "" : record.note;
                    this.noteBar = new ArrayList<>();
                    // The main text stays empty and the tag plus note go into leftText, so the
                    // whole line is the note.
                    PmPage.CellItem item = new PmPage.CellItem(paperWidth, 100, "");
                    item.leftText = " " + pair.getPrintTag() + note;
                    this.noteBar.add(item);
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.supplierSignature.name())) {
                    // 供应商签字
                    this.supplierSignature = pair.getPrintTag();
                } else if (pair.isChecked() && pair.getFieldName().equals(PrintModule.FieldName.biller.name())) {
                    // 经手人
                    String note = record.note2 == null ? "" : record.note2;
                    this.biller = pair.getPrintTag() + note;
                }
            }
        }
    }

    /**
     * Builds one DataBar per item in list order with 1-based line numbers; the list must not be
     * null, and an empty list gives an empty result.
     */
    public static List<DataBar> getDataBarList(List<ItemNote> itemNoteList, String printUnit) {

        List<DataBar> dataBarList = new ArrayList<>();

        for (int i = 0; i < itemNoteList.size(); i++) {
            ItemNote record = itemNoteList.get(i);
            DataBar dataBar = new DataBar();
            // 序号
            dataBar.lineNumber = String.valueOf(i + 1);
            // 商品名称
            dataBar.goodsName = record.name;
            // This default is replaced in both branches below; introduce also selects the
            // per-piece branch.
            dataBar.numberUnit = record.introduce == null ? "" : record.introduce;
            // hsCode 商品编号（国际）
            dataBar.goodsCode = record.hs_code == null ? "" : record.hs_code;
            // Piece-counted items print count as an int, truncated toward zero so 3.7 prints "3",
            // and take their unit price from tboxPrice, zero when null.
            if (GoodsItem.WeightUnit.JIAN.getValue().equals(record.introduce)) {
                // 按件
                dataBar.numberUnit = record.introduce;
                dataBar.number = String.valueOf((int) record.count);
                int tboxPrice = record.tboxPrice == null ? 0 : record.tboxPrice;
                dataBar.unitPrice = NumberFormatUtils.formatGroupedPercent(tboxPrice);
            } else {
                // 其他单位
                dataBar.numberUnit = (TextUtils.isEmpty(printUnit) || GoodsItem.NumberUnit.isStandard(record.unit)) ? record.unit : printUnit;
                // Just above, the order's print unit replaced the item's unit unless it is empty
                // or the item's unit is standard; that chosen unit decides how net is formatted,
                // and a null net leaves the quantity blank.
                dataBar.number = record.net == null ? "" : OrderDisplayHelper.formatGoodsNumber(dataBar.numberUnit, record.net);
                double uPrice = record.uprice == null ? 0d : record.uprice;
                dataBar.unitPrice = NumberFormatUtils.formatGroupedPercent(uPrice);
            }
            // 商品金额
            double price = record.price == null ? 0d : record.price;
            // A null price prints as a formatted zero rather than a blank.
            dataBar.amount = NumberFormatUtils.formatGroupedPercent(price);
            // 备注
            dataBar.note = record.note == null ? "" : record.note;

            dataBarList.add(dataBar);
        }
        return dataBarList;
    }

    /**
     * One item's cell texts, all already formatted strings; the getters return the public fields
     * unchanged.
     */
    public static class DataBar {
        // 序号
        public String lineNumber;
        // 商品名称
        public String goodsName;
        // 商品编码，国际标准
        public String goodsCode;
        // 数量单位
        public String numberUnit;
        // 数量
        public String number;
        // 单价
        public String unitPrice;
        // 金额
        public String amount;
        // 备注
        public String note;

        public String getLineNumber() {
            return lineNumber;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getNumberUnit() {
            return numberUnit;
        }

        public String getNumber() {
            return number;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getAmount() {
            return amount;
        }

        public String getNote() {
            return note;
        }
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        // Groups footer bars: the first group holds only totalBar, the second debtBar then
        // noteBar, and empty groups are dropped, so the result has zero to two groups.
        List<List<PmPage.CellBar>> bottomBarItems = new ArrayList<>();
        List<PmPage.CellBar> bottomBarItemList1 = new ArrayList<>();
        List<PmPage.CellBar> bottomBarItemList2 = new ArrayList<>();
        if (totalBar != null) {
            bottomBarItemList1.add(new PmPage.CellBar(totalBar));
        }
        if (debtBar != null) {
            bottomBarItemList2.add(new PmPage.CellBar(debtBar));
        }
        if (noteBar != null) {
            bottomBarItemList2.add(new PmPage.CellBar(noteBar));
        }
        if (bottomBarItemList1.size() > 0) {
            bottomBarItems.add(bottomBarItemList1);
        }
        if (bottomBarItemList2.size() > 0) {
            bottomBarItems.add(bottomBarItemList2);
        }
        return bottomBarItems;
    }

    @Override
    public int getBottomBarCount() {
        // Counts bars, not groups: with debt and note bars but no total bar this returns 2, while
        // getBottomBar returns one group.
        int bottomCount = 0;
        if (totalBar != null) {
            bottomCount++;
        }
        if (debtBar != null) {
            bottomCount++;
        }
        if (noteBar != null) {
            bottomCount++;
        }
        return bottomCount;
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        // Flat sequence in print order: title bar, every item row, then the total, debt and note
        // bars, each skipped when null.
        List<List<PmPage.CellItem>> cellItemList = new ArrayList<>();
        if (titleBar != null) {
            cellItemList.add(titleBar);
        }
        if (dataList != null) {
            cellItemList.addAll(dataList);
        }
        if (totalBar != null) {
            cellItemList.add(totalBar);
        }
        if (debtBar != null) {
            cellItemList.add(debtBar);
        }
        if (noteBar != null) {
            cellItemList.add(noteBar);
        }
        return cellItemList;
    }
}
