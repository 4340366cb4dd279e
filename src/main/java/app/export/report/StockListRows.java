/*
 * Turns in/out stock line items into export rows whose columns are chosen and ordered by a
 * user-selected label list. For each item, buildRows computes every possible field value, then
 * walks checkedLabels and appends the value whose field name matches each checked label.
 * prepareHeader walks the same list and takes each checked label's printTag, so header captions
 * and data cells line up column for column. buildAppendRows adds no totals row, and
 * buildFooterRows puts the title above the header row.
 */
package app.export.report;

import android.content.Context;
import android.view.Gravity;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.exportmodule.InOutStockListTableParam;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.poultry.model.PoultryItem2;

import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockListRows extends ExportDataBuilder<PoultryItem2> {

    private ActivityBrief activity;
    private String title;
    /**
     * Decides both which columns appear and in what order. When null, every data row and the
     * header come out empty.
     */
    private List<LabelPairChecked> checkedLabels;
    /**
     * Rounding settings fixed by the constructor and applied to every quantity cell.
     */
    private int decimalPlaces;
    private int roundingMode;

    /**
     * 出入库库存报表
     */
    public StockListRows(Context context,
                         String key,
                         String title,
                         boolean showDate,
                         ActivityBrief activity,
                         List<LabelPairChecked> checkedLabels,
                         InOutStockListTableParam exportParam) {
        super(context, key, showDate);

        this.title =  title;
        this.activity = activity;
        this.checkedLabels = checkedLabels;
        this.decimalPlaces = ReserveDecimals.TwoWei.getValue();
        this.roundingMode = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
        // Read in buildRows to choose between in-stock and out-stock type descriptions.
        this.exportParam = exportParam;
    }

    /**
     * Returns an empty list for null data; otherwise one row per item, in list order.
     */
    @Override
    protected List<Map<Integer, Object>> buildRows(List<PoultryItem2> data) {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        if (data == null) {
            return rows;
        }

        int rowCount = 0;

        for (PoultryItem2 pItem : data) {

            GoodsItem goodsItem = pItem.goodsItem;

            List<Object> values = new ArrayList<>();

            // lineNumber 行号
            rowCount++;
            // Line numbers are strings counted from 1 across the whole list.
            String lineNumber = rowCount + "";
            // mainKind 一级分类
            String mainKind = pItem.code;
            // subKind 二级分类
            String subKind = pItem.memo;
            // goodsName 商品名称
            String goodsName =  pItem.getUnit() != null ? pItem.getUnit() : "";
            // agentNo 代理编号
            String agentNo = "";
            // The goods-name column is filled from getUnit(), with null turned into an empty
            // string. With no goods record, the agent-number, specification and goods-code cells
            // stay empty strings, and a null field becomes an empty string too.
            if (goodsItem != null) {
                agentNo = goodsItem.getAgentNo() != null ? goodsItem.getAgentNo() : "";
            }
            // specification 规格
            String specification = "";
            if (goodsItem != null) {
                specification = goodsItem.getSpecification() != null ? goodsItem.getSpecification() : "";
            }
            // hscode 商品编码
            String hscode = "";
            if (goodsItem != null) {
                hscode = goodsItem.getHsCode() != null ? goodsItem.getHsCode() : "";
            }
            // grade 商品品质
            String grade = GoodsItem.GoodsGrade.Genuine.getDescribe();
            // Grade defaults to the Genuine description. It is replaced only when the goods record
            // exists and its subMtbp is non-null.
            Integer subMtbp;
            if (goodsItem != null && null != (subMtbp=goodsItem.subMtbp)) {
                grade = GoodsItem.GoodsGrade.getDescribe(subMtbp);
            }
            // unit 单位
            String unit = pItem.detail;
            // number 数量
            double quantity = OrderDisplayHelper.roundWeightDown(unit, pItem.quantity);
            // The quantity is first rounded down according to the row's unit, then formatted with
            // the fixed decimal places and rounding mode.
            Double number = LocalDecimalFormat.getDecimalFormat(quantity, decimalPlaces, roundingMode);
            // zhiNumber 只数
            int zhiNumber = pItem.totalPrice;
            // pieceNumber 件数
            int pieceNumber = pItem.weight;
            // warehouse 仓库
            String warehouse = pItem.remark;
            // correspondenceUnit 往来单位
            String correspondenceUnit = pItem.status;
            // 入库类型/出库类型
            String stockType = null;
            // The stock-type text comes from priority. The module type decides whether in-stock or
            // out-stock descriptions are used, and any other module type leaves the cell null.
            if (exportParam.moduleType == LabelPairChecked.ModuleType.InStockListTable) {
                stockType = InStockType.getDescribe(pItem.priority);
            } else if (exportParam.moduleType == LabelPairChecked.ModuleType.OutStockListTable) {
                stockType = OutStockType.getDescribe(pItem.priority);
            }
            // 批次号
            String batchNumber =  pItem.note.getIntroduce() != null ? pItem.note.getIntroduce() : "";
            // labelCode 条码号
            String labelCode = GoodsSort.getOrderNoPrintText(pItem.note.getTboxNote());

            // pItem.note above is used without a null check, so each item must carry a note; a
            // null introduce becomes an empty string. Labels are visited in list order and
            // unchecked ones are skipped, as in prepareHeader. A checked label whose field name
            // matches no branch still gets a header caption but no cell, so every later cell in
            // that row shifts one column left. The inStockType and outStockType names both write
            // the same stockType value.
            if (checkedLabels!=null) {
                for (LabelPairChecked lp : checkedLabels) {
                    if (lp.checked) {
                        if (LabelPairChecked.FieldName.lineNumber.name().equals(lp.fieldName)) {
                            values.add(lineNumber);
                        } else if (LabelPairChecked.FieldName.mainKind.name().equals(lp.fieldName)) {
                            values.add(mainKind);
                        } else if (LabelPairChecked.FieldName.subKind.name().equals(lp.fieldName)) {
                            values.add(subKind);
                        } else if (LabelPairChecked.FieldName.goodsName.name().equals(lp.fieldName)) {
                            values.add(goodsName);
                        } else if (LabelPairChecked.FieldName.goodsAgentNo1.name().equals(lp.fieldName)) {
                            values.add(agentNo);
                        } else if (LabelPairChecked.FieldName.goodsSpecification.name().equals(lp.fieldName)) {
                            values.add(specification);
                        } else  if (LabelPairChecked.FieldName.goodsCode.name().equals(lp.fieldName)) {
                            values.add(hscode);
                        } else  if (LabelPairChecked.FieldName.goodsGrade.name().equals(lp.fieldName)) {
                            values.add(grade);
                        } else  if (LabelPairChecked.FieldName.unit.name().equals(lp.fieldName)) {
                            values.add(unit);
                        } else  if (LabelPairChecked.FieldName.number.name().equals(lp.fieldName)) {
                            values.add(number);
                        } else  if (LabelPairChecked.FieldName.zhiNumber.name().equals(lp.fieldName)) {
                            values.add(zhiNumber);
                        } else  if (LabelPairChecked.FieldName.pieceNumber.name().equals(lp.fieldName)) {
                            values.add(pieceNumber);
                        } else if (LabelPairChecked.FieldName.warehouseName.name().equals(lp.fieldName)) {
                            values.add(warehouse);
                        } else if (LabelPairChecked.FieldName.correspondenceUnit.name().equals(lp.fieldName)) {
                            values.add(correspondenceUnit);
                        } else  if (LabelPairChecked.FieldName.inStockType.name().equals(lp.fieldName) ||
                                LabelPairChecked.FieldName.outStockType.name().equals(lp.fieldName)) {
                            values.add(stockType);
                        } else if (LabelPairChecked.FieldName.batchNumber.name().equals(lp.fieldName)) {
                            values.add(batchNumber);
                        } else if (LabelPairChecked.FieldName.labelCode.name().equals(lp.fieldName)) {
                            values.add(labelCode);
                        }
                    }
                }
            }

            // Built with the same two layout arguments as the header row.
            rows.add(ReportCell.cellsFrom(context, values, 400, 1));
        }

        return rows;
    }

    /**
     * This report has no totals row, so an empty list is returned.
     */
    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        List<Map<Integer, Object>> rows = new ArrayList<>();

        return rows;
    }

    /**
     * Heading block: the title spanning the full width, then the column-header row. It depends on
     * prepareHeader having already filled headerTags.
     */
    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> rows = new ArrayList<>();

        //  title
        rows.add(ReportCell.singleCellMap(context, title, getTotalWidth(), Gravity.START));
        //hearder head文字内容
        rows.add(ReportCell.cellsFrom(context, headerTags, 400, 1));

        return rows;
    }

    /**
     * Collects the printTag of each checked label in list order. A null list gives an empty
     * header, which matches the empty data rows built in that case.
     */
    @Override
    protected void prepareHeader() {
        List<Object> head = new ArrayList<>();
        if (checkedLabels!=null) {
            for (LabelPairChecked checked : checkedLabels) {
                if (checked.checked) {
                    head.add(checked.printTag);
                }
            }
        }
        this.headerTags = head;
    }
}
