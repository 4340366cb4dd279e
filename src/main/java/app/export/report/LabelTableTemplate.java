/*
 * Turns a list of GoodsListItem records into export rows whose columns are chosen and ordered by a
 * list of checked labels. prepareHeader collects the print tags of the checked labels into
 * headerTags. buildRows walks the same labels in the same order to pick each item's values, so
 * tags and cells follow one order. buildFooterRows emits the header text as one full-width cell
 * followed by the tag row, and buildAppendRows adds nothing. Stock numbers are rounded with the
 * digit count and carry mode fixed in the constructor.
 */
package app.export.report;

import android.content.Context;
import android.view.Gravity;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.poultry.model.GoodsListItem;

import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LabelTableTemplate extends ExportDataBuilder<GoodsListItem> {

    private ActivityBrief activity;
    private String header;
    private List<LabelPairChecked> labels;

    /**
     * Digit count and carry mode used to round stockNumber in buildRows; they are set in the
     * constructor and not changed elsewhere in this class.
     */
    private int decimalDigits;
    private int roundingMode;

    public LabelTableTemplate(Context context,
                              String fileName,
                              String header,
                              boolean flag,
                              ActivityBrief activityBrief,
                              List<LabelPairChecked> labels) {
        super(context, fileName, flag);

        this.header = header;
        this.activity = activityBrief;
        this.labels = labels;

        this.decimalDigits = ReserveDecimals.TwoWei.getValue();
        this.roundingMode = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
    }

    /**
     * Produces one row per item, including items whose goods is null. A null dataList gives an
     * empty list, and a null or empty labels list gives rows with no cells.
     */
    @Override
    protected List<Map<Integer, Object>> buildRows(List<GoodsListItem> dataList) {
        List<Map<Integer, Object>> result = new ArrayList<Map<Integer, Object>>();

        if (dataList != null) {
            int n = 0;

            for (GoodsListItem item : dataList) {
                GoodsItem goods = item.goods;

                // Incremented before use, so lineNumber starts at 1 and follows the item's
                // position in dataList.
                n++;
                String lineNumber = String.valueOf(n);
                String mainKind = item.shortName;
                String subKind = item.remark;
                // These goods fields fall back to empty strings when goods or the field is null,
                // so the row never holds null for them.
                String goodsName = goods != null && goods.getName() != null ? goods.getName() : "";
                String goodsAgentNo = goods != null && goods.getAgentNo() != null ? goods.getAgentNo() : "";
                String goodsSpecification = goods != null && goods.getSpecification() != null ? goods.getSpecification() : "";
                String goodsCode = goods != null && goods.getHsCode() != null ? goods.getHsCode() : "";
                // Unlike the fields above, a missing goods or subMtbp falls back to the Genuine
                // description, not to an empty string.
                String goodsGrade = goods != null && goods.subMtbp != null ? GoodsItem.GoodsGrade.getDescribe(goods.subMtbp) : GoodsItem.GoodsGrade.Genuine.getDescribe();
                String unit = item.code;
                // The result of roundWeightDown is passed through LocalDecimalFormat with the
                // constructor's digits and carry mode. The item fields around it are used as they
                // are and may be null.
                Double stockNumber = LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(unit, item.sortIndex), decimalDigits, roundingMode);
                int stockZhiNumber = item.weightGrams;
                int stockPieceNumber = item.pieceCount;
                String warehouseName = item.barcode;
                String correspondenceUnit = item.unit;

                List<Object> valuesLabels = new ArrayList<Object>();

                // Values are appended in label order and only for checked labels, the same order
                // prepareHeader gives headerTags. A checked label whose fieldName matches none of
                // these names still adds a tag there but no cell here, which shifts later cells
                // one column left.
                if (labels != null) {
                    for (LabelPairChecked l : labels) {
                        if (l.checked) {
                            if (LabelPairChecked.FieldName.lineNumber.name().equals(l.fieldName)) {
                                valuesLabels.add(lineNumber);
                            } else if (LabelPairChecked.FieldName.mainKind.name().equals(l.fieldName)) {
                                valuesLabels.add(mainKind);
                            } else if (LabelPairChecked.FieldName.subKind.name().equals(l.fieldName)) {
                                valuesLabels.add(subKind);
                            } else if (LabelPairChecked.FieldName.goodsName.name().equals(l.fieldName)) {
                                valuesLabels.add(goodsName);
                            } else if (LabelPairChecked.FieldName.goodsAgentNo1.name().equals(l.fieldName)) {
                                valuesLabels.add(goodsAgentNo);
                            } else if (LabelPairChecked.FieldName.goodsSpecification.name().equals(l.fieldName)) {
                                valuesLabels.add(goodsSpecification);
                            } else if (LabelPairChecked.FieldName.goodsCode.name().equals(l.fieldName)) {
                                valuesLabels.add(goodsCode);
                            } else if (LabelPairChecked.FieldName.goodsGrade.name().equals(l.fieldName)) {
                                valuesLabels.add(goodsGrade);
                            } else if (LabelPairChecked.FieldName.unit.name().equals(l.fieldName)) {
                                valuesLabels.add(unit);
                            } else if (LabelPairChecked.FieldName.stockNumber.name().equals(l.fieldName)) {
                                valuesLabels.add(stockNumber);
                            } else if (LabelPairChecked.FieldName.stockZhiNumber.name().equals(l.fieldName)) {
                                valuesLabels.add(stockZhiNumber);
                            } else if (LabelPairChecked.FieldName.stockPieceNumber.name().equals(l.fieldName)) {
                                valuesLabels.add(stockPieceNumber);
                            } else if (LabelPairChecked.FieldName.warehouseName.name().equals(l.fieldName)) {
                                valuesLabels.add(warehouseName);
                            } else if (LabelPairChecked.FieldName.correspondenceUnit.name().equals(l.fieldName)) {
                                valuesLabels.add(correspondenceUnit);
                            }
                        }
                    }
                }

                // Each item becomes one row map, even when valuesLabels is empty.
                result.add(ReportCell.cellsFrom(context, valuesLabels, 400, 1));
            }
        }

        return result;
    }

    /**
     * This template appends no rows after the data.
     */
    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        List<Map<Integer, Object>> result = new ArrayList<Map<Integer, Object>>();
        return result;
    }

    /**
     * Reads headerTags, which this class fills only in prepareHeader, so prepareHeader must run
     * first. The header text goes in one start-aligned cell spanning getTotalWidth, followed by
     * one cell per checked label's printTag.
     */
    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> footer = new ArrayList<Map<Integer, Object>>();

        int documentWidth = getTotalWidth();
        footer.add(ReportCell
                .singleCellMap(context, header, documentWidth, Gravity.START));
        footer.add(ReportCell.cellsFrom(context, headerTags, 400, 1));
        return footer;
    }

    /**
     * Rebuilds headerTags from scratch on each call, keeping checked labels in list order. A null
     * labels list leaves it empty.
     */
    @Override
    protected void prepareHeader() {
        List<Object> results = new ArrayList<Object>();

        if (labels != null) {
            for (LabelPairChecked l : labels) {
                if (l.checked) {
                    results.add(l.printTag);
                }
            }
        }

        headerTags = results;
    }
}
