/*
 * Builds the printable model of a purchase order from a print-module layout and the order data.
 * The constructor fills the checked header fields, turns order lines into DataBar rows through one
 * of two builders, and maps each row onto the columns of the title bar. It also adds an optional
 * full-width note row. getDataBarList follows the goods catalogue when exporting to Excel or an
 * image, while getDataBarListByClient follows a client-sorted list. The inherited titleBar,
 * dataList and the noteBar field set here are later read by getCellItemList and getBottomBar.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//采购单
public class PmPurchaseOrder extends PmOrder {
    /**
     * Single-cell footer row holding the order note; stays null unless the noteBar footer item is
     * checked.
     */
    public List<PmPage.CellItem> noteBar;//备注行

    //下面的字符串都包含了打印标签
    public String merchantPhone;//商户电话
    /**
     * Like the other header strings, this stays null when its header item is unchecked, so
     * printers must handle null rather than an empty string.
     */
    public String merchantAddress;//商户地址
    public String supplier;//供应商
    public String buyer;//购买者
    public String deliveryDate;//送货日期
    public String biller;//录入人

    /**
     * Fills the fields from the layout and order data. The locals declared below shadow the
     * same-named fields, so a field receives its tagged value only inside the header loop.
     */
    public PmPurchaseOrder(PrintModule printModule, PaperFormat paperFormat, int sumPage, PmData.PmPurchaseData pmData) {
        super(pmData, paperFormat, sumPage);

        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

        PrintModule.TableHeader header = printModule.tableHeader;
        String title = (header != null && header.getTitle() != null) ? header.getTitle() : "";//单据名称

        OrderRecord record = pmData.orderRecord;
        String merchantPhone = pmData.merchantPhone;
        String merchantAddress = pmData.merchantAddress;
        String supplier = record.name;
        String buyer = pmData.buyer;
        // The delivery time is used only when both the wrapper and its time2 are present;
        // otherwise the date prints as an empty string.
        Long time = (record.getDeliveryTimeX() != null && record.getDeliveryTimeX().time2 != null)
                ? record.getDeliveryTimeX().time2 : null;
        String deliveryDate = time != null ? DateUtils.format(format, time) : "";
        this.title = title;
        // The file name is derived from the raw supplier name, before any print tag is prefixed.
        this.fileName = getFileName(supplier, "采购单");

        // Each checked header item prefixes its print tag to the raw value. Order within itemList
        // does not matter, because each branch writes a different field.
        if (header != null && header.itemList != null) {
            for (PrintModule.PairChecked item : header.itemList) {
                if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.merchantAddress.name())) {
                    this.merchantAddress = item.getPrintTag() + merchantAddress;
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.merchantPhone.name())) {
                    this.merchantPhone = item.getPrintTag() + merchantPhone;
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.supplier.name())) {
                    this.supplier = item.getPrintTag() + supplier;
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.buyer.name())) {
                    this.buyer = item.getPrintTag() + buyer;
                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.deliveryDate.name())) {
                    this.deliveryDate = item.getPrintTag() + deliveryDate;
                }
            }
        }

        paperWidth = paperFormat.getPaperWidthOfChar();
        paperHeight = paperFormat.getPaperHeight();

        String priceTag = PrintContentParam.PrintUnit.getUnit(pmData.printUnit);

        // Client-sorted orders take their rows from the sorted list, with item notes used only for
        // prices. Other orders build rows from the item notes.
        List<DataBar> records = record.getSortedModeX() ? getDataBarListByClient(record.getSortedList(), record.getItemNote(), priceTag)
                : getDataBarList(record.getItemNote(), priceTag, pmData);

        // Each Chinese character takes two character widths, so a paper 64 characters wide gives
        // 32 columns for getTitleBar to share out.
        int outputSumOfChar = paperWidth / 2;//字符汉字总数
        List<PrintModule.WidthRatio> detailSettingList = printModule.detailSettingList;

        if (detailSettingList != null) {
            titleBar = getTitleBar(detailSettingList, outputSumOfChar);
            dataList = new ArrayList<>();

            // Each row takes its cell widths and ratios from the matching title cell, so data
            // lines up under the header. A title field with no branch here adds no cell, which
            // makes that row shorter than the title bar.
            for (DataBar d : records) {
                List<PmPage.CellItem> row = new ArrayList<>();
                for (PmPage.CellItem item : titleBar) {
                    if (item.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        row.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), d.getLineNumber()));
                    } else if (item.fieldName.equals(PrintModule.FieldName.clientName.name())) {
                        row.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), d.getClientName()));
                    } else if (item.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                        row.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), d.getGoodsName()));
                    } else if (item.fieldName.equals(PrintModule.FieldName.unit.name())) {
                        row.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), d.getUnit()));
                    } else if (item.fieldName.equals(PrintModule.FieldName.number.name())) {
                        row.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), d.getNumber()));
                    } else if (item.fieldName.equals(PrintModule.FieldName.unitPrice.name())) {
                        row.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), d.getUnitPrice()));
                    } else if (item.fieldName.equals(PrintModule.FieldName.amount.name())) {
                        row.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), d.getAmount()));
                    } else if (item.fieldName.equals(PrintModule.FieldName.note.name())) {
                        row.add(new PmPage.CellItem(item.getCellWidth(), item.getRatio(), d.getNote()));
                    }
                }
                dataList.add(row);
            }
        }

        List<PrintModule.PairChecked> tableFooterList = printModule.tableFooterList;

        if (tableFooterList != null) {
            for (PrintModule.PairChecked item : tableFooterList) {
                // The note cell spans the whole paper width at ratio 100. Its text is placed in
                // leftText with a leading space, so the cell's own text stays empty.
                if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.noteBar.name())) {
                    String note = record.note != null ? record.note : "";
                    this.noteBar = new ArrayList<>();
                    PmPage.CellItem cell = new PmPage.CellItem(paperWidth, 100, "");
                    cell.leftText = " " + item.getPrintTag() + note;
                    this.noteBar.add(cell);

                } else if (item.isChecked() && item.getFieldName().equals(PrintModule.FieldName.biller.name())) {
                    // The biller line is built from the record's note2.
                    String no2 = record.note2 != null ? record.note2 : "";
                    biller = item.getPrintTag() + no2;
                }
            }
        }
    }

    /**
     * Turns one item note into a row numbered index + 1. The unit is the configured pricing tag,
     * unless the tag is empty or the note's introduce is a standard number unit. In that case
     * introduce is used if it is non-empty, otherwise note.unit.
     */
    public static DataBar getDataBar(ItemNote note, String settingTag, int index) {
        DataBar lineItem = new DataBar();
        lineItem.lineNumber = String.valueOf(index + 1);
        lineItem.clientName = "";
        lineItem.goodsName = note.name;

        String unit = settingTag;
        if (TextUtils.isEmpty(settingTag) || GoodsItem.NumberUnit.isStandard(note.introduce)) {
            if (!TextUtils.isEmpty(note.introduce)) {
                unit = note.introduce;
            } else {
                unit = note.unit;
            }
        }
        lineItem.unit = unit;

        // When the resolved unit is the JIAN weight unit, quantity comes from count and the unit
        // price from tboxPrice. Otherwise quantity comes from net truncated to an int and the
        // price from uprice. Either way the rounded figure is suffixed with the unit.
        if (GoodsItem.WeightUnit.JIAN.getValue().equals(lineItem.unit)) {
            String digital = NumberFormatUtils.formatTwoDecimals(
                    OrderDisplayHelper.roundWeightDown(lineItem.unit, note.count));
            lineItem.number = digital + lineItem.unit;//包装单位报件数
            lineItem.unitPrice = note.tboxPrice != null ? NumberFormatUtils.formatPrice(note.tboxPrice) : "";
        } else {
            String digital = NumberFormatUtils.formatTwoDecimals(
                    OrderDisplayHelper.roundWeightDown(lineItem.unit, note.net.intValue()));
            lineItem.number = digital + lineItem.unit;
            lineItem.unitPrice = note.uprice != null ? NumberFormatUtils.formatPercent(note.uprice) : "";
        }
        // The amount always comes from note.price, whichever branch set the quantity and unit
        // price.
        lineItem.amount = note.price != null ? NumberFormatUtils.formatPercent(note.price) : "";
        lineItem.note = note.note != null ? note.note : "";
        return lineItem;
    }

    /**
     * Builds purchase rows. Line numbers keep counting across every branch, so they stay
     * consecutive.
     */
    public static List<DataBar> getDataBarList(List<ItemNote> list, String settingTag, PmData.PmPurchaseData pmData) {
        List<DataBar> records = new ArrayList<>();
        int index = 0;

        // For Excel or image output with a non-empty catalogue, rows follow catalogue order. Goods
        // that have no notes still get a row showing only the name and unit.
        if ((pmData.dataPurpose == PmData.DataPurpose.EXCEL || pmData.dataPurpose == PmData.DataPurpose.IMAGE) && pmData.goodsList != null && pmData.goodsList.size() > 0) {
            List<GoodsItem> goodsList = pmData.goodsList;
            List<ItemNote> unmatchedPickupRecords = new ArrayList<>(list);
            // Groups notes by gid so each catalogue entry, matched by its mid, picks up all of its
            // notes in their original order.
            ArrayMap<Integer, List<ItemNote>> mapList = new ArrayMap<>();
            for (ItemNote note : list) {
                mapList.computeIfAbsent(note.getGid(), k -> new ArrayList<>()).add(note);
            }
            for (GoodsItem g : goodsList) {
                List<ItemNote> pickupRecords = mapList.get(g.getMid());
                if (pickupRecords == null || pickupRecords.isEmpty()) {
                    DataBar lineItem = new DataBar();
                    lineItem.lineNumber = String.valueOf(index + 1);
                    lineItem.clientName = "";
                    lineItem.goodsName = g.getName();
                    lineItem.unit = g.getUnit();
                    lineItem.number = "";
                    lineItem.unitPrice = "";
                    lineItem.amount = "";
                    lineItem.note = "";
                    records.add(lineItem);
                    index++;
                } else {
                    for (ItemNote note : pickupRecords) {
                        DataBar lineItem = getDataBar(note, settingTag, index);
                        records.add(lineItem);
                        index++;

                        // Removing each matched note leaves only the notes whose gid matches no
                        // catalogue mid.
                        unmatchedPickupRecords.remove(note);
                    }
                }
            }

            // 输出未匹配上的拣货记录
            for (ItemNote note : unmatchedPickupRecords) {
                DataBar lineItem = getDataBar(note, settingTag, index);
                records.add(lineItem);
                index++;
            }
        } else {
            // For print output, or when the catalogue is empty, there is one row per note in list
            // order.
            for (ItemNote note : list) {
                DataBar item = getDataBar(note, settingTag, index);
                records.add(item);
                index++;
            }
        }
        return records;
    }

    /**
     * @param sortedList 以客户为主导的订单商品列表
     * @param tag        计价单位
     */
    public static List<DataBar> getDataBarListByClient(List<GoodsSort> sortedList, List<ItemNote> itemNote, String tag) {
        List<DataBar> records = new ArrayList<>();

        DecimalFormat decimalFormat = new DecimalFormat("####.##");
        // Quantities are rounded half-up to at most two decimals, with trailing zeros dropped, so
        // 3.0 prints as "3" and 2.5 as "2.5".
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);//四舍五入

        //映射关联关系
        ArrayMap<Integer, ItemNote> integerItemNoteArrayMap = new ArrayMap<>();
        // If several notes share a gid, the last one in the list wins the map slot.
        if (itemNote != null) {
            for (ItemNote i : itemNote) {
                integerItemNoteArrayMap.put(i.gid, i);
            }
        }

        if (sortedList != null) {
            for (int i = 0; i < sortedList.size(); i++) {
                GoodsSort s = sortedList.get(i);
                ItemNote n = integerItemNoteArrayMap.get(s.getGid());
                DataBar lineItem = new DataBar();
                lineItem.lineNumber = String.valueOf(i + 1);
                lineItem.clientName = s.getNote1() != null ? s.getNote1() : "";
                lineItem.goodsName = s.name;
                String unit = tag;
                // Unit choice matches getDataBar, except that it reads the sorted entry's unit and
                // falls back to an empty string.
                if (TextUtils.isEmpty(tag) || GoodsItem.NumberUnit.isStandard(s.unit)) {
                    unit = s.unit != null ? s.unit : "";
                }
                lineItem.unit = unit;

                String number = "";
                String amount = null;//金额
                Double uprice = null;//单价
                // A price is taken only when the note's unit equals the row unit. JIAN rows use
                // the box price, other rows use uprice, and a mismatch leaves the price blank.
                if (n != null && GoodsItem.WeightUnit.JIAN.getValue().equals(n.unit) && lineItem.unit.equals(n.unit)) {
                    uprice = n.tboxPrice != null ? n.tboxPrice.doubleValue() : null;
                } else if (n != null && lineItem.unit.equals(n.unit)) {
                    uprice = n.uprice;
                }

                // The quantity and amount are filled only for a positive ordered net. The amount
                // is uprice times the rounded-down net: a net of 2.5 at uprice 800 multiplies to
                // 2000 before formatting.
                if (s.getOrderNetX() > 0) {
                    double net = OrderDisplayHelper.roundWeightDown(lineItem.unit, s.getOrderNetX());
                    number = decimalFormat.format(net) + lineItem.unit;
                    if (uprice != null) {
                        amount = NumberFormatUtils.formatPercent(MathUtils.multiply2(uprice, net));
                    }
                }

                // With no positive net, note3 is shown as the quantity instead.
                if (TextUtils.isEmpty(number) && !TextUtils.isEmpty(s.getNote3())) {
                    number = s.getNote3();
                }

                lineItem.number = number;
                lineItem.unitPrice = uprice != null ? NumberFormatUtils.formatPercent(uprice) : "";
                lineItem.amount = amount != null ? amount : "";
                lineItem.note = s.note3 != null ? s.note3 : "";

                records.add(lineItem);
            }
        }
        return records;
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        List<List<PmPage.CellBar>> bottomList = new ArrayList<>();
        List<PmPage.CellBar> row = new ArrayList<>();

        //备注信息
        if (noteBar != null) {
            row.add(new PmPage.CellBar(noteBar));
        }
        if (row.size() > 0) {
            bottomList.add(row);
        }
        return bottomList;
    }

    @Override
    public int getBottomBarCount() {
        return noteBar != null ? 1 : 0;
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        List<List<PmPage.CellItem>> list = new ArrayList<>();
        if (titleBar != null) {
            list.add(titleBar);
        }
        if (dataList != null) {
            list.addAll(dataList);
        }
        if (noteBar != null) {
            list.add(noteBar);
        }
        return list;
    }

    /**
     * Holds the already-formatted text for each column cell. The constructor reads it through the
     * getters, one getter per title field name.
     */
    public static class DataBar {
        public String lineNumber;
        public String clientName;
        public String goodsName;
        public String unit;
        public String number;
        public String unitPrice;
        public String amount;
        public String note;

        public String getLineNumber() {
            return lineNumber;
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
}
