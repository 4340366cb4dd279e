/*
 * Builds export rows for grouped in/out stock statistics, with the columns picked and ordered by
 * the checked entries of a label list. buildRows works out every candidate value for a group, then
 * appends, for each checked label in order, the value whose field name matches. prepareHeader
 * takes each checked label's printTag in that same order, so captions and cells stay aligned.
 * There is no batch-number or label-code column here and no totals row; buildFooterRows places the
 * title above the header row.
 */
package app.export.report;

import android.content.Context;
import android.view.Gravity;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.exportmodule.InOutStockStaTableParam;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.poultry.model.PoultryItemGroup;

import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockStatRows extends ExportDataBuilder<PoultryItemGroup> {
    private String title;
    private ActivityBrief activity;
    /**
     * Decides both which columns appear and their order. When null, the data rows and the header
     * are all empty.
     */
    private List<LabelPairChecked> checkedLabels;
    /**
     * Rounding settings fixed by the constructor and used for every quantity cell.
     */
    private int decimalPlaces;
    private int roundingMode;

    /**
     * 出入库统计报表
     */
    public StockStatRows(Context context,
                        String key,
                        String title,
                        boolean showDate,
                        ActivityBrief activity,
                        List<LabelPairChecked> checkedLabels,
                        InOutStockStaTableParam exportParam) {
        super(context, key, showDate);
        this.title = title;
        this.activity = activity;
        this.checkedLabels = checkedLabels;
        this.decimalPlaces = ReserveDecimals.TwoWei.getValue();
        this.roundingMode = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
        // Read in buildRows to choose in-stock or out-stock type descriptions.
        this.exportParam = exportParam;
    }

    /**
     * Returns an empty list for null data; otherwise one row per group, in list order, with line
     * numbers counted from 1 as strings.
     */
    @Override
    protected List<Map<Integer, Object>> buildRows(List<PoultryItemGroup> data) {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        if (data == null) {
            return rows;
        }

        int rowCount = 0;

        for (PoultryItemGroup pItem : data) {

            GoodsItem goodsItem = pItem.goodsItem;

            List<Object> values = new ArrayList<>();
            rowCount++;
            // lineNumber 行号
            String lineNumber = rowCount + "";
            // mainKind 一级分类
            String mainKind = pItem.code;
            // subKind 二级分类
            String subKind = pItem.memo;
            // goodsName 商品名称
            String goodsName =  pItem.getUnit()!=null ? pItem.getUnit() : "";
            // agentNo 代理编号
            String agentNo = "";
            // The goods-name column is taken from getUnit(), with null turned into an empty
            // string. Without a goods record, the agent-number, specification and goods-code cells
            // stay empty strings.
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
            // Grade keeps the Genuine description unless the goods record has a non-null subMtbp.
            Integer subMtbp;
            if (goodsItem != null && null != (subMtbp=goodsItem.subMtbp)) {
                grade = GoodsItem.GoodsGrade.getDescribe(subMtbp);
            }
            // unit 单位
            String unit = pItem.detail;
            // number 数量
            double quantity = OrderDisplayHelper.roundWeightDown(unit, pItem.quantity);
            // The quantity is rounded down by unit first, then formatted with the fixed decimal
            // places and rounding mode.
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
            // priority is turned into a stock-type description. Only the two statistics module
            // types set it, so any other module type leaves the cell null.
            if (exportParam.moduleType == LabelPairChecked.ModuleType.InStockStaTable) {
                stockType = InStockType.getDescribe(pItem.priority);
            } else if (exportParam.moduleType == LabelPairChecked.ModuleType.OutStockStaTable) {
                stockType = OutStockType.getDescribe(pItem.priority);
            }

            // Checked labels are visited in list order, the same as in prepareHeader. Only the
            // field names below produce a cell, so a checked batch-number or label-code label adds
            // a caption with no cell and shifts later cells one column left. The inStockType and
            // outStockType names both write the same value.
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
     * No totals row for this report, so an empty list is returned.
     */
    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        List<Map<Integer, Object>> rows = new ArrayList<>();

        return rows;
    }

    /**
     * Heading block: the full-width title, then the column-header row taken from headerTags, which
     * prepareHeader must have filled.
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
     * Gathers the printTag of each checked label in list order; a null list leaves the header
     * empty.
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
