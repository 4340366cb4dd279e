/*
 * Turns client sorting statistics into export rows, expanding each record into its excel items for
 * the activity's mode and writing one row per item. The checked labels choose and order the
 * columns, both for the rows in buildRows and for the header built in prepareHeader.
 * buildFooterRows writes a title line, the remark and a copy of the header tags, so prepareHeader
 * must already have set headerTags.
 */
package app.export.report;

import android.content.Context;
import android.view.Gravity;

import com.evvilio.zennedor.model.ClientSortStaItem;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.network.api.bean.ActivityBrief;

import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SortStatExporter extends ExportDataBuilder<ClientSortStaItem> {

    private String title;
    private ActivityBrief activity;
    private List<LabelPairChecked> labels;
    /**
     * Free text shown as the second footer line.
     */
    private String remark;

    public SortStatExporter(Context context, String title, boolean needForceFull, ActivityBrief activity, List<LabelPairChecked> labels, String remark) {
        // The title also serves as the report id passed to the base builder.
        super(context, title, needForceFull);
        this.title = title;
        this.activity = activity;
        this.labels = labels;
        this.remark = remark;
    }

    @Override
    protected List<Map<Integer, Object>> buildRows(List<ClientSortStaItem> objList) {
        // An empty list is returned when objList is null.
        List<Map<Integer, Object>> mapList = new ArrayList<>();

        if (objList != null) {
    		for (int i = 0; i < objList.size(); i++) {
    			ClientSortStaItem item = objList.get(i);
    			// Each record expands into one or more items chosen by the activity mode; every
    			// item becomes one row.
    			List<ClientSortStaItem.ExcelItem> exportList = item.getExcelItems(activity.getActivityMode());
    			for (int j = 0; j < exportList.size(); j++) {
    				ClientSortStaItem.ExcelItem exportItem = exportList.get(j);
    				String clientName = exportItem.pidName;
    				if (clientName == null) {
    					clientName = "";
    				}
    				// The line number is the record's 1-based position and appears only on its
    				// first item row, for example the third record's rows read "3", "", "".
    				String lineNo = "";
    				if (j == 0) {
    					lineNo = String.valueOf(i + 1);
    				}
    				String routeName = exportItem.mchAuth;
    				String numberCode = exportItem.mchSn;
    				// The client name is shown only on a record's first row.
    				if (j != 0) {
    					clientName = "";
    				}
    				String goodsName = exportItem.goodsName;
    				if (goodsName == null) {
    					goodsName = "";
    				}
    				String unitName = exportItem.unit;
    				if (unitName == null) {
    					unitName = "";
    				}
    				String note = exportItem.note;
    				if (note == null) {
    					note = "";
    				}
    				// Food and delivery modes list plain quantity and unit; other modes use the
    				// subtotal quantity list, and both are then turned into one text.
    				String subTotal = NumberUnitText.getSubTotal(activity.isFoodMode() || activity.isDeliveryMode()
    						? NumberUnitText.getNumberUnitList(unitName, exportItem.sortList) //数量和单位
    						: NumberUnitText.getSubTotalNumberUnitList(unitName, exportItem.sortList)); //小计数量和单位
                    // actualNet is cast to long before formatting, so any fraction is dropped.
                    String orderNumber = OrderDisplayHelper.formatGoodsNumber(unitName, (long) exportItem.actualNet);
                    String averageWeight = "";
                    // Average weight is skipped when the count is zero to avoid dividing by it;
                    // for example actualNet 1000 with 4 gives 250, and any fraction is dropped by
                    // the long cast.
                    if (exportItem.sortZhiNumber != 0) {
                        averageWeight = OrderDisplayHelper.formatGoodsNumber(unitName, (long) (exportItem.actualNet / exportItem.sortZhiNumber));
                    }
                    subTotal = (subTotal == null) ? "" : subTotal;
                    int pieceNumber = exportItem.sortPieceNumber;
                    int zhiNumber = exportItem.sortZhiNumber;
                    List<Object> cellTexts = new ArrayList<>();
                    // Cells follow the checked labels in order; a field name not matched here adds
                    // no cell.
                    if (labels != null) {
                        for (LabelPairChecked label : labels) {
                            if (label.checked) {
                                if (LabelPairChecked.FieldName.lineNumber.name().equals(label.fieldName)) {
                                    cellTexts.add(lineNo);
                                } else if (LabelPairChecked.FieldName.routeName.name().equals(label.fieldName)) {
                                    cellTexts.add(routeName);
                                } else if (LabelPairChecked.FieldName.clientName.name().equals(label.fieldName)) {
                                    cellTexts.add(clientName);
                                } else if (LabelPairChecked.FieldName.clientCode.name().equals(label.fieldName)) {
                                    cellTexts.add(numberCode);
                                } else if (LabelPairChecked.FieldName.goodsName.name().equals(label.fieldName)) {
                                    cellTexts.add(goodsName);
                                } else if (LabelPairChecked.FieldName.numberUnit.name().equals(label.fieldName)) {
                                    cellTexts.add(unitName);
                                } else if (LabelPairChecked.FieldName.orderNumber.name().equals(label.fieldName)) {
                                    cellTexts.add(subTotal);
                                } else if (LabelPairChecked.FieldName.sortPieceNumber.name().equals(label.fieldName)) {
                                    cellTexts.add(pieceNumber);
                                } else if (LabelPairChecked.FieldName.sortNumber.name().equals(label.fieldName)) {
                                    cellTexts.add(orderNumber);
                                } else if (LabelPairChecked.FieldName.sortZhiNumber.name().equals(label.fieldName)) {
                                    cellTexts.add(zhiNumber);
                                } else if (LabelPairChecked.FieldName.averageWeight.name().equals(label.fieldName)) {
                                    cellTexts.add(averageWeight);
                                } else if (LabelPairChecked.FieldName.note.name().equals(label.fieldName)) {
                                    cellTexts.add(note);
                                }
                            }
                        }
                    }
    				// Row cells use the same cellsFrom arguments as the header row in the footer.
    				mapList.add(ReportCell.cellsFrom(context, cellTexts, 400, 1));
    			}
    		}
    	}
    	return mapList;
    }

    /**
     * 总结项
     */
    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
    	List<Map<Integer, Object>> mapList = new ArrayList<>();
    	// Title line with a fixed suffix, spanning the full table width.
    	mapList.add(ReportCell.singleCellMap(context, title + "发货汇总", getTotalWidth(), Gravity.START));
    	mapList.add(ReportCell.singleCellMap(context, remark, getTotalWidth(), Gravity.START));
    	// Copies headerTags, as set by prepareHeader, so this row lines up with the data columns.
    	mapList.add(ReportCell.cellsFrom(context, headerTags, 400, 1));
    	
    	return mapList;
    }

    @Override
    protected void prepareHeader() {
        List<Object> headerTags = new ArrayList<>();
        if (labels != null) {
            for (LabelPairChecked label : labels) {
                if (label.checked) {
                    headerTags.add(label.printTag);
                }
            }
        }
        this.headerTags = headerTags;
    }

    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        // No extra rows are appended after the data for this report.
        return null;
    }
}
