/*
 * Turns one inventory-count order record into the printable parts that a PmOrder page layout
 * reads: a title, labelled header and footer strings, a table title row and formatted data rows.
 * The constructor does all of this once. It formats the record's values and keeps only the header
 * and footer entries that the print template has checked. It then builds one DataBar per counted
 * item through getDataBarList and lays each DataBar out in the column order of the title bar.
 * Afterwards the object is read through its public fields and getCellItemList, which returns the
 * title row followed by the data rows, and it yields no bottom-bar rows.
 */
package com.evvilio.zennedor.model;

import android.util.ArrayMap;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.common.model.enums.InventoryMethod;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import app.text.StringUtils;

public class PmInventoryOrder extends PmOrder {

    /**
     * Reports zero bottom-bar rows, which matches getBottomBar returning an empty list.
     */
    @Override
    public int getBottomBarCount() {
        return 0;
    }

    //============表头区域============
    public String headerCustomFieldTotalLine; //自定义字段
    /**
     * Each header field stays null unless the template checks its entry. When set, it holds the
     * entry's print tag followed by the formatted value, so a tag "Warehouse: " and a warehouse
     * name "A" give "Warehouse: A".
     */
    public String warehouseName; //仓库名称
    public String orderId; //单号
    public String inventoryDate;  //盘点日期
    public String inventoryMethod; //盘点方式
    public String inventoryAmount; //盘点总价
    public String amountDiff; //盘盈总价
    //============表头区域【结束】============

    //============表尾区域============
    public String footerCustomField1TotalLine; //自定义字段
    /**
     * Footer fields follow the same rule: they stay null until a checked template entry with the
     * matching name sets them.
     */
    public String footerCustomField2TotalLine; //自定义字段
    public String inventoryClerk; //盘点人
    public String printTime; //打印时间
    /**
     * These four hold only the print tag followed by twelve spaces; no order value is appended.
     */
    public String footerCustomField3, footerCustomField4, footerCustomField5, footerCustomField6; //自定义字段
    //============表尾区域【结束】============

    public static class DataBar {
        /**
         * One printed table row with every value already formatted as text. getDataBarList fills
         * it, and the constructor copies its fields into cells by column name.
         */
        public String lineNumber;         //序号
        public String goodsName;          //商品名称
        public String goodsSpecification; //规格
        public String goodsName2;         //商品名称2
        public String unit;               //单位
        public String inventoryNumber; //盘点总数量
        public String inventoryZhiNumber; //盘点总支数
        public String inventoryPieceNumber; //盘点总件数
        public String inventoryAmount; //盘点总价格
        public String diffNumber; //盘盈数量
        public String diffZhiNumber; //盘盈支数
        public String diffPieceNumber; //盘盈件数
        public String diffAmount; //盘盈总价格
        public String note; //备注

        public String getLineNumber() {
            return lineNumber;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsSpecification() {
            return goodsSpecification;
        }

        public String getGoodsName2() {
            return goodsName2;
        }

        public String getUnit() {
            return unit;
        }

        public String getInventoryNumber() {
            return inventoryNumber;
        }

        public String getInventoryZhiNumber() {
            return inventoryZhiNumber;
        }

        public String getInventoryPieceNumber() {
            return inventoryPieceNumber;
        }

        public String getInventoryAmount() {
            return inventoryAmount;
        }

        public String getDiffNumber() {
            return diffNumber;
        }

        public String getDiffZhiNumber() {
            return diffZhiNumber;
        }

        public String getDiffPieceNumber() {
            return diffPieceNumber;
        }

        public String getDiffAmount() {
            return diffAmount;
        }

        public String getNote() {
            return note;
        }
    }

    /**
     * Expects non-null printModule, paperFormat and pmInventoryOrderData, with a non-null
     * orderRecord whose itemNote list is non-null, because all of these are dereferenced without
     * checks. The PmOrder constructor runs first, so the title, fileName and paper fields set
     * below overwrite whatever it leaves.
     */
    public PmInventoryOrder(PrintModule printModule, PaperFormat paperFormat, int maxItemCntOfOnePage, PmData.PmInventoryOrderData pmInventoryOrderData) {
        super(pmInventoryOrderData, paperFormat, maxItemCntOfOnePage);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        DecimalFormat df = new DecimalFormat("#,###.##");
        //设定小数点后的舍入模式:ROUND_FLOOR截掉末位
        df.setRoundingMode(RoundingMode.FLOOR);


        PrintModule.TableHeader tableHeader = printModule.tableHeader;
        // Falls back to an empty title when the template has no header or the header has no title.
        title = tableHeader != null && tableHeader.getTitle() != null?tableHeader.getTitle():"";
        OrderRecord orderRecord = pmInventoryOrderData.orderRecord;

        String vWarehouseName = orderRecord.getName();

        String vOrderId = orderRecord.orderNo;
        // Prints the record's finish time as year, month and day, using the Chinese-locale pattern
        // above.
        String vInventoryDate = DateUtils.format(sdf , orderRecord.finishTime);
        // The formatted total is followed by the yuan sign. The reward field supplies the
        // gain/loss total on the next line in the same way.
        String vInventoryAmount =  NumberFormatUtils.formatPaddedPercent(orderRecord.getPrice()) + "元";
        // The pay-type code is mapped to a counting-method description; a code with no description
        // prints as empty text.
        String vInventoryMethod = StringUtils.nullToEmpty(InventoryMethod.getDescribe(orderRecord.getPaytype()));
        String vAmountDiff =  NumberFormatUtils.formatPaddedPercent(orderRecord.getReward()) + "元";
        fileName = getFileName("", "盘点单");//设置保存到本地的文件名称

        if (tableHeader != null) {
            List<PrintModule.PairChecked> itemList = tableHeader.itemList;
            if (itemList != null) {
                for(PrintModule.PairChecked pairChecked : itemList) {
                    // Only checked entries count, and an entry whose field name matches none of
                    // these branches is ignored. When two checked entries share a name, the later
                    // one overwrites the earlier.
                    if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customFieldTotalLine.name())) {
                        // The custom line takes only the tag, with no order value after it.
                        headerCustomFieldTotalLine = pairChecked.getPrintTag();
                    }else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.warehouseName.name())) {
                        warehouseName = pairChecked.getPrintTag() + vWarehouseName;
                    }else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.orderId.name())) {
                        orderId = pairChecked.getPrintTag() + vOrderId;
                    }else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.inventoryDate.name())) {
                        inventoryDate = pairChecked.getPrintTag() + vInventoryDate;
                    }else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.inventoryMethod.name())) {
                        inventoryMethod = pairChecked.getPrintTag() + vInventoryMethod;
                    }else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.inventoryAmount.name())) {
                        inventoryAmount = pairChecked.getPrintTag() + vInventoryAmount;
                    }else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.amountDiff.name())) {
                        amountDiff = pairChecked.getPrintTag() + vAmountDiff;
                    }

                }
            }
        }

        // targetUnit is passed so that numeric units in the rows can be replaced by the caller's
        // chosen unit.
        List<DataBar> dataBarList = getDataBarList(pmInventoryOrderData.targetUnit, orderRecord.itemNote, orderRecord.getSortedList());



        paperWidth = paperFormat.getPaperWidthOfChar();
        paperHeight = paperFormat.getPaperHeight();

        // Integer half of the paper width in characters, so 48 gives 24 and 33 gives 16.
        int splitableWidth = paperWidth/2;//供表格分段使用的总宽度

        List<PrintModule.WidthRatio> widthRatioList = printModule.detailSettingList;

        // When the template has no detail settings, titleBar and dataList are not assigned here,
        // and getCellItemList skips whichever is null.
        if (widthRatioList != null) {//获得表格标题列，传递每项的最大字符数，以及标题字符串
            titleBar = getTitleBar(widthRatioList, splitableWidth);
            dataList = new ArrayList<>();

            //逐行添加格式化行数据
            for(DataBar dataBar : dataBarList) {
                List<PmPage.CellItem> rowItemList = new ArrayList<>();

                // Each cell copies its column's width and ratio so that it lines up under its
                // heading. A title column whose name matches no branch gets no cell, which leaves
                // that row shorter than the title bar.
                for(PmPage.CellItem titleItem : titleBar) {
                        if (titleItem.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.lineNumber));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.goodsName.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.goodsName));
                        }  else if (titleItem.fieldName.equals(PrintModule.FieldName.goodsSpecification.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.goodsSpecification));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.goodsName2.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.goodsName2));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.unit.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.unit));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.inventoryNumber.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.inventoryNumber));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.inventoryZhiNumber.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.inventoryZhiNumber));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.inventoryPieceNumber.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.inventoryPieceNumber));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.inventoryAmount.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.inventoryAmount));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.diffNumber.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.diffNumber));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.diffZhiNumber.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.diffZhiNumber));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.diffPieceNumber.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.diffPieceNumber));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.diffAmount.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.diffAmount));
                        } else if (titleItem.fieldName.equals(PrintModule.FieldName.note.name())) {
                            rowItemList.add(new PmPage.CellItem(titleItem.getCellWidth(), titleItem.getRatio(), dataBar.note));
                        }
                }

                dataList.add(rowItemList);
            }//逐行添加格式化行数据

        }

        //获取当前时间
        String vPrintTime = DateUtils.format("yyyy-MM-dd HH:mm:ss", DateUtils.getCurrentTime());
        // Uses the same checked-and-named matching as the header. The print time is read once
        // before the loop, so every use shares one timestamp.
        List<PrintModule.PairChecked> tableFooterList = printModule.tableFooterList;
        if (tableFooterList != null) {
            for(PrintModule.PairChecked pairChecked : tableFooterList) {
                if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField1TotalLine.name())) {
                    footerCustomField1TotalLine = pairChecked.getPrintTag();
                }else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField2TotalLine.name())) {
                    footerCustomField2TotalLine = pairChecked.getPrintTag();
                }else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.inventoryClerk.name())) {
                    // note2 supplies the clerk text; null becomes empty so the label never prints
                    // "null".
                    String inventoryClerk_ = orderRecord.note2 == null?"":orderRecord.note2;
                    inventoryClerk = pairChecked.getPrintTag() + inventoryClerk_;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.printTime.name())) {
                    printTime = pairChecked.getPrintTag() + vPrintTime;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField3.name())) {
                    footerCustomField3 = pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField4.name())) {
                    footerCustomField4 = pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField5.name())) {
                    footerCustomField5 = pairChecked.getPrintTag() + "            ";
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.customField6.name())) {
                    footerCustomField6 = pairChecked.getPrintTag() + "            ";
                }
            }
        }
    }

    /**
     * Builds one DataBar per ItemNote, in itemNoteList order. Each note is joined with its
     * GoodsItem, whose mid equals the note's gid, for specification and agent number, and with all
     * GoodsSort entries of the same gid for the counted totals. The note itself supplies the
     * gain/loss figures. itemNoteList must be non-null. goodsSortList may be null, in which case
     * every counted total is 0.
     */
    public static List<DataBar> getDataBarList(String targetUnit, List<ItemNote> itemNoteList, List<GoodsSort> goodsSortList) {
        // distinct means each goods id is looked up once, even when several notes share it.
        List<Integer> goodsIdList = itemNoteList.stream().map(entry -> entry.getGid()).distinct().collect(Collectors.toList());

        List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(goodsIdList);
        ArrayMap<Integer, GoodsItem> goodsItemArrayMap = new ArrayMap<>();
        // Keyed by mid, so when two items share a mid the later one wins. Notes whose goods are
        // not returned find null here and print empty specification and agent number.
        for(GoodsItem goodsItem : goodsItemList) {
            goodsItemArrayMap.put(goodsItem.getMid(), goodsItem);
        }

        //获取商品ID到GoodsSort的列表映射
        ArrayMap<Integer, List<GoodsSort>> goodsSortListArrayMap = new ArrayMap<>();
        if (goodsSortList != null) {
            for(GoodsSort goodsSort : goodsSortList) {
                // Groups sorts by gid and keeps their original order within each group.
                List<GoodsSort> goodsSortList_ = goodsSortListArrayMap.computeIfAbsent(goodsSort.getGid(), integer -> new ArrayList<>());
                goodsSortList_.add(goodsSort);
            }
        }




        DecimalFormat df = new DecimalFormat("#,###.##");
        //设定小数点后的舍入模式:ROUND_FLOOR截掉末位
        df.setRoundingMode(RoundingMode.FLOOR);

        List<DataBar> dataBarList = new ArrayList<>();

        for (int i=0; i<itemNoteList.size(); i++) {
            ItemNote itemNote = itemNoteList.get(i);
            GoodsItem goodsItem = goodsItemArrayMap.get(itemNote.getGid());


            String vUnit = itemNote.unit;
            // A unit is replaced by targetUnit only when it is a number unit and targetUnit is
            // non-empty. Other units print as recorded, and a null unit prints as empty text.
            if (GoodsItem.NumberUnit.isNumberUnit(vUnit)) {
                if (!StringUtils.isEmpty(targetUnit)) {
                    vUnit = targetUnit;
                }
            }
            final String vUnit_ = StringUtils.nullToEmpty(vUnit);

            List<GoodsSort> goodsSortList1 = goodsSortListArrayMap.get(itemNote.getGid());


            // Counted totals add up every GoodsSort of this goods id, so two sorts with actualNetX
            // 150 and 250 give 400, and a goods id with no sorts gets 0. Notes that share a goods
            // id each receive the same full sums.
            int vInventoryNumber = goodsSortList1 != null?goodsSortList1.stream().mapToInt(GoodsSort::getActualNetX).sum():0;
            int vInventoryBoxNumber = goodsSortList1 != null?goodsSortList1.stream().mapToInt(GoodsSort::getBoxNumber).sum():0;
            int vInventoryZhiNumber = goodsSortList1 != null?goodsSortList1.stream().mapToInt(GoodsSort::getZhiNumber).sum():0;
            int vInventoryAmount = goodsSortList1 != null?goodsSortList1.stream().mapToInt(GoodsSort::getAmountX).sum():0;

            // Gain/loss figures come from the note itself rather than from the sorts. priceX is
            // reduced to an int with intValue before it is formatted.
            int vDiffNumber = itemNote.getNetX();
            int vDiffBoxNumber = itemNote.getBoxNumber();
            int vDiffZhiNumber = itemNote.getZhiNumber();
            int vDiffAmount = itemNote.getPriceX().intValue();

            DataBar dataBar = new DataBar();
            // Line numbers are 1-based, so the third note prints as "3".
            dataBar.lineNumber = String.valueOf((i + 1));
            dataBar.goodsName = itemNote.name;
            // Left empty when no goods item was found for this gid or the field is null.
            dataBar.goodsSpecification = goodsItem == null || goodsItem.specification == null?"":goodsItem.specification;
            dataBar.goodsName2 = goodsItem == null || goodsItem.agentNo == null?"":goodsItem.agentNo;
            dataBar.unit = vUnit_;
            // The resolved unit drives formatting of both the counted and the gain/loss quantity,
            // so the two columns use the same unit.
            dataBar.inventoryNumber = OrderDisplayHelper.formatGoodsNumber(vUnit_, vInventoryNumber);
            dataBar.inventoryZhiNumber = String.valueOf(vInventoryZhiNumber);
            // The piece columns are filled from box numbers.
            dataBar.inventoryPieceNumber = String.valueOf(vInventoryBoxNumber);
            // Amounts pass through formatGroupedPercent, and the gain/loss amount at the end of
            // the row does the same.
            dataBar.inventoryAmount = NumberFormatUtils.formatGroupedPercent(vInventoryAmount);

            dataBar.diffNumber = OrderDisplayHelper.formatGoodsNumber(vUnit_, vDiffNumber);
            dataBar.diffZhiNumber = String.valueOf(vDiffZhiNumber);
            dataBar.diffPieceNumber = String.valueOf(vDiffBoxNumber);
            dataBar.diffAmount = NumberFormatUtils.formatGroupedPercent(vDiffAmount);
            dataBar.note = itemNote.note == null?"":itemNote.note;
            dataBarList.add(dataBar);
        }


        return dataBarList;
    }


    /**
     * Both lists start empty and nothing is added, so the size checks skip them and an empty list
     * is returned, in step with getBottomBarCount.
     */
    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        List<List<PmPage.CellBar>> bottomBarList = new ArrayList<>();
        List<PmPage.CellBar> bottomBar1 = new ArrayList<>();
        List<PmPage.CellBar> bottomBar2 = new ArrayList<>();
        if (bottomBar1.size() > 0) {
            bottomBarList.add(bottomBar1);
        }
        if (bottomBar2.size() > 0) {
            bottomBarList.add(bottomBar2);
        }
        return bottomBarList;
    }

    /**
     * Returns the title row first, then the data rows in DataBar order. A null titleBar or
     * dataList is skipped, so the result can be empty.
     */
    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        List<List<PmPage.CellItem>> lineList = new ArrayList<>();
        if (titleBar != null) {
            lineList.add(titleBar);
        }
        if (dataList != null) {
            lineList.addAll(dataList);
        }
        return lineList;
    }
}
