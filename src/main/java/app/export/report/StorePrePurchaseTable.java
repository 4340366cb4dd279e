/*
 * Builds a per-goods raw-material report for a store. buildRows writes one row per item with the
 * columns chosen in checkedFields, in that order. It also adds the item's box, zhi and amount
 * figures into running totals kept in instance fields. buildAppendRows writes a subtotal row from
 * those totals, so it needs buildRows to run first. The totals are never reset here, so a second
 * buildRows call adds onto them. prepareHeader lists the printTag of each checked field, and
 * buildFooterRows emits a fixed title row followed by that header.
 */
package app.export.report;

import android.content.Context;
import android.view.Gravity;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.store.ui.model.StorePrePurchaseItem;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//门店报货报表数据表
public class StorePrePurchaseTable extends ExportDataBuilder<StorePrePurchaseItem> {
    private ActivityBrief activityBrief;
    private List<LabelPairChecked> checkedFields;

    /**
     * The unit shown for items whose own unit is a number unit, and the unit used to round and
     * label the box subtotals.
     */
    private String defaultUnit;
    private Long storeId;

    /**
     * Box totals gather only items whose own unit is a number unit; zhi totals gather only items
     * with whole-zhi counting enabled.
     */
    private int billingTotal, billingZhiTotal;
    private int sortTotal, sortZhiTotal;
    private int outStockTotal, outStockZhiTotal;
    /**
     * Sum of every item's getUnitPrice in raw units; it is divided by 100 only when the subtotal
     * row is built.
     */
    private int totalAmount;

    public StorePrePurchaseTable(Context context, String fileName, boolean autoFill, ActivityBrief activityBrief,
                                 List<LabelPairChecked> checkedFields, String defaultUnit, Long storeId) {
        super(context, fileName, autoFill);
        this.activityBrief = activityBrief;
        this.checkedFields = checkedFields;
        this.defaultUnit = defaultUnit;
        this.storeId = storeId;
    }

    @Override
    protected List<Map<Integer, Object>> buildRows(List<StorePrePurchaseItem> infoGroupList) {
        List<Map<Integer, Object>> results = new ArrayList<>();

        if(infoGroupList != null){
            // Serial numbers count from 1 in list order.
            int lineNumber = 0;
            for (int i = 0; i < infoGroupList.size(); i++) {
                StorePrePurchaseItem infoGroup = infoGroupList.get(i);
                lineNumber++;
                String serialNumber = ""+lineNumber;
                GoodsItem goodsItem = infoGroup.goodsItem;
                // Zhi figures apply only when the item has whole-zhi counting enabled.
                boolean goodsChiEnabled = goodsItem != null && goodsItem.isEntireZhi();

                String mainKind = infoGroup.note == null ? "" : infoGroup.note;
                String goodsName = goodsItem.getName() == null ? "" : goodsItem.getName();
                String goodsCode = goodsItem.getHsCode() == null ? "" : goodsItem.getHsCode();
                // Items with a number unit are displayed in defaultUnit; any other item is shown
                // in its own unit.
                String goodsUnit = GoodsItem.NumberUnit.isNumberUnit(goodsItem.getUnit()) ? defaultUnit :
                        goodsItem.getUnit();
                // Each box count is rounded down for the display unit, then formatted to two
                // decimals.
                String billingNumber = NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(goodsUnit, infoGroup.getBaseBoxCount()));
                // Items without zhi counting get null zhi cells rather than zero.
                Integer billingZhiNumber = goodsChiEnabled ? infoGroup.getBaseZhiCount() : null;
                String sortNumber = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(goodsUnit, infoGroup.getPurchaseBoxes()));
                Integer sortZhiNumber = goodsChiEnabled ? infoGroup.getPurchaseZhi() : null;
                String outStockNumber = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(goodsUnit, infoGroup.getNoteNetTotal()));
                Integer outStockZhiNumber = goodsChiEnabled ? infoGroup.getNoteZhiTotal() : null;
                // A unit price is computed only when the display unit has the same unit type as
                // the item's unit. The purchase price is converted from the item's unit to the
                // display unit, rounded for that unit, then rounded to two decimals; otherwise the
                // cell is null.
                Double goodsInPrice =
                        GoodsItem.NumberUnit.isUnitTypeTheSame(goodsUnit, goodsItem.getUnit()) ?
                                NumberFormatUtils.roundToDecimals(OrderDisplayHelper.roundWeight(goodsUnit, UnitUtils.convertUnit(goodsItem.getUnit(), goodsUnit, goodsItem.getpPrice())), 2) :
                                        null;
                // getUnitPrice is divided by 100 and rounded to two decimals, e.g. 12345 gives
                // 123.45.
                double goodsInAmount = NumberFormatUtils.roundToDecimals((double) infoGroup.getUnitPrice()/100, 2);
                // The raw value is summed, so the subtotal divides the whole sum by 100 once
                // rather than adding rounded cells.
                totalAmount += infoGroup.getUnitPrice();
                //统计数量
                if(GoodsItem.NumberUnit.isNumberUnit(goodsItem.getUnit())){
                    billingTotal += infoGroup.getBaseBoxCount();
                    sortTotal += infoGroup.getPurchaseBoxes();
                    outStockTotal += infoGroup.getNoteNetTotal();
                }

                if(goodsChiEnabled){
                    billingZhiTotal += infoGroup.getBaseZhiCount();
                    sortZhiTotal += infoGroup.getPurchaseZhi();
                    outStockZhiTotal += infoGroup.getNoteZhiTotal();
                }

                List<Object> itemCells = new ArrayList<>();
                if(checkedFields != null) {
                    // Cells are added in checkedFields order, the same order prepareHeader uses
                    // for the header.
                    for (LabelPairChecked field : checkedFields) {
                        if(field.checked){
                            if(LabelPairChecked.FieldName.lineNumber.name().equals(field.fieldName)){ //"lineNumber"
                                itemCells.add(serialNumber);
                            }else  if(LabelPairChecked.FieldName.mainKind.name().equals(field.fieldName)){ //"mainKind"
                                itemCells.add(mainKind);
                            }else  if(LabelPairChecked.FieldName.goodsName.name().equals(field.fieldName)){
                                itemCells.add(goodsName);
                            }else  if(LabelPairChecked.FieldName.goodsCode.name().equals(field.fieldName)){
                                itemCells.add(goodsCode);
                            }else  if(LabelPairChecked.FieldName.numberUnit.name().equals(field.fieldName)){
                                itemCells.add(goodsUnit);
                            }else  if(LabelPairChecked.FieldName.billingNumber.name().equals(field.fieldName)){
                                itemCells.add(billingNumber);
                            }else  if(LabelPairChecked.FieldName.billingZhiNumber.name().equals(field.fieldName)) {//"billingZhiNumber"商品支持支数才需要
                                itemCells.add(billingZhiNumber);
                            }else  if(LabelPairChecked.FieldName.sortNumber.name().equals(field.fieldName)) {//"sortNumber"货品分拣 箱/其他单位
                                itemCells.add(sortNumber);
                            }else  if(LabelPairChecked.FieldName.sortZhiNumber.name().equals(field.fieldName)) {//"sortZhiNumber" 分拣-支
                                itemCells.add(sortZhiNumber);
                            }else  if(LabelPairChecked.FieldName.outStockNumber.name().equals(field.fieldName)) {//"outStockNumber"货品出库-箱
                                itemCells.add(outStockNumber);
                            }else  if(LabelPairChecked.FieldName.outStockZhiNumber.name().equals(field.fieldName)) {//"outStockZhiNumber"货品出库-支
                                itemCells.add(outStockZhiNumber);
                            }else  if(LabelPairChecked.FieldName.goodsInPrice.name().equals(field.fieldName)) {//"goodsInPrice"货品入库单价
                                itemCells.add(goodsInPrice);
                            }else  if(LabelPairChecked.FieldName.goodsInAmount.name().equals(field.fieldName)) {//"goodsInAmount"货品入库金额 元
                                itemCells.add(goodsInAmount);
                            }
                        }
                    }
                }

                results.add(ReportCell.cellsFrom(context, itemCells, 400, 1));
            }


        }

        return results;
    }

    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        List<Map<Integer, Object>> results = new ArrayList<>();

        //小计行
        String captionText = "小计";
        // Subtotals are rounded down and formatted using defaultUnit, which matches the display
        // unit of the items that fed them.
        String billingNumber = NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(defaultUnit, billingTotal));
        // Zhi subtotals are always numbers, 0 when no item counted zhi, unlike the null zhi cells
        // in item rows.
        Integer billingZhiNumber = billingZhiTotal;
        String sortNumber = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(defaultUnit, sortTotal));
        Integer sortZhiNumber = sortZhiTotal;
        String outStockNumber = NumberFormatUtils.formatTwoDecimalsPadded(OrderDisplayHelper.roundWeightDown(defaultUnit, outStockTotal));
        Integer outStockZhiNumber = outStockZhiTotal;
        // e.g. a totalAmount of 250000 becomes 2500.0.
        double goodsInAmount = NumberFormatUtils.roundToDecimals((double) totalAmount/100, 2);

        List<Object> itemCells = new ArrayList<>();
        if(checkedFields != null) {
            // firstValidIndex marks the first checked field, and that field's cell carries the
            // caption whatever the field is, so the caption never shifts later cells. E.g. with
            // lineNumber unchecked and goodsName and billingNumber checked, goodsName's column
            // shows the caption and billingNumber's shows its total.
            Integer firstValidIndex = null;
            for (int i = 0; i < checkedFields.size(); i++) {
                LabelPairChecked field = checkedFields.get(i);
                if(field.checked){
                    if(firstValidIndex == null) { //第一个可用字段 否则下移 列位置就乱了
                        firstValidIndex = i;
                    }
                    if(i == firstValidIndex){
                        itemCells.add(captionText);
                    }else if(LabelPairChecked.FieldName.lineNumber.name().equals(field.fieldName)){ //"lineNumber"
                        itemCells.add("");
                    }else  if(LabelPairChecked.FieldName.mainKind.name().equals(field.fieldName)){ //"mainKind"
                        itemCells.add("");
                    }else  if(LabelPairChecked.FieldName.goodsName.name().equals(field.fieldName)){
                        itemCells.add("");
                    }else  if(LabelPairChecked.FieldName.goodsCode.name().equals(field.fieldName)){
                        itemCells.add("");
                    }else  if(LabelPairChecked.FieldName.numberUnit.name().equals(field.fieldName)){
                        // The unit column shows defaultUnit, the unit the box subtotals are in.
                        itemCells.add(defaultUnit);
                    }else  if(LabelPairChecked.FieldName.billingNumber.name().equals(field.fieldName)){
                        itemCells.add(billingNumber);
                    }else  if(LabelPairChecked.FieldName.billingZhiNumber.name().equals(field.fieldName)) {//"billingZhiNumber"商品支持支数才需要
                        itemCells.add(billingZhiNumber);
                    }else  if(LabelPairChecked.FieldName.sortNumber.name().equals(field.fieldName)) {//"sortNumber"货品分拣 箱/其他单位
                        itemCells.add(sortNumber);
                    }else  if(LabelPairChecked.FieldName.sortZhiNumber.name().equals(field.fieldName)) {//"sortZhiNumber" 分拣-支
                        itemCells.add(sortZhiNumber);
                    }else  if(LabelPairChecked.FieldName.outStockNumber.name().equals(field.fieldName)) {//"outStockNumber"货品出库-箱
                        itemCells.add(outStockNumber);
                    }else  if(LabelPairChecked.FieldName.outStockZhiNumber.name().equals(field.fieldName)) {//"outStockZhiNumber"货品出库-支
                        itemCells.add(outStockZhiNumber);
                    }else  if(LabelPairChecked.FieldName.goodsInPrice.name().equals(field.fieldName)) {//"goodsInPrice"货品入库单价
                        // Unit prices are not summed, so their subtotal cell is blank.
                        itemCells.add("");
                    }else  if(LabelPairChecked.FieldName.goodsInAmount.name().equals(field.fieldName)) {//"goodsInAmount"货品入库金额 元
                        itemCells.add(goodsInAmount);
                    }
                }
            }
        }

        results.add(ReportCell.cellsFrom(context, itemCells, 400, 1));

        return results;
    }


    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> footerRows = new ArrayList<>();

        //合并
        Map<Integer, Object> mergeItem1 = ReportCell.singleCellMap(context,
                "原料统计表", getTotalWidth(), Gravity.START);
        footerRows.add(mergeItem1);

        //表头
        Map<Integer, Object> headerRow = ReportCell.cellsFrom(context, headerTags, 400, 1);
        footerRows.add(headerRow);

        return footerRows;
    }

    @Override
    protected void prepareHeader() {
        List<Object> list = new ArrayList<>();
        if(checkedFields != null) {
            for (LabelPairChecked field : checkedFields) {
                // Every checked field contributes its printTag in checkedFields order, so the
                // header columns line up with the cells that buildRows and buildAppendRows add for
                // the same fields.
                if(field.checked){
                    //先添加header 以及他们顺序
                    list.add(field.printTag);
                }
            }
        }
        headerTags = list;
    }
}
