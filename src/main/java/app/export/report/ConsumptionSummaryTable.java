/*
 * Turns per-user consumption bundles into export rows. buildRows emits one row per bundle: the
 * user name, then the text of each of its columns. It also sums each column's columnIndex into
 * columnTotals, keyed by the column's pairChecked.index. buildAppendRows reads those sums to emit
 * a single total row, so it has to run after buildRows to show any figures. prepareHeader fills
 * headerTags from the checked columns, and buildFooterRows emits the title, an optional subtitle
 * and that header row, so prepareHeader has to run before buildFooterRows.
 */
package app.export.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.poultry.model.OrderBundle;

import androidx.collection.ArrayMap;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

//用户消耗汇总报表导出数据表
public class ConsumptionSummaryTable extends ExportDataBuilder<OrderBundle> {
    private ActivityBrief activityBrief;
    private List<ColumnPairChecked> checkedColumns;
    private String subtitle;
    private String tagText;
    private String unitType;

    /**
     * Running sums per column, keyed by ColumnPairChecked index. Only buildRows fills it and
     * nothing here clears it, so a second buildRows call adds onto the first call's sums.
     */
    private Map<Integer, OrderBundle.CheckedColumn> columnTotals;

    public ConsumptionSummaryTable(Context context, String fileName, boolean autoFill,
                                   ActivityBrief activityBrief, List<ColumnPairChecked> checkedColumns,
                                   String subtitle, String tagText, String unitType) {
        super(context, fileName, autoFill);
        this.activityBrief = activityBrief;
        this.checkedColumns = checkedColumns;
        this.subtitle = subtitle;
        this.tagText = tagText;
        this.unitType = unitType;
        this.columnTotals = new ArrayMap<>();
    }

    @Override
    protected List<Map<Integer, Object>> buildRows(List<OrderBundle> infoGroupList) {
        List<Map<Integer, Object>> results = new ArrayList<>();
        if(infoGroupList != null){
            for (int i = 0; i < infoGroupList.size(); i++) {
                OrderBundle infoGroup = infoGroupList.get(i);
                ConsumptionDetail headInfo = infoGroup.detail;
                // A missing detail or user name yields an empty first cell; the row is still
                // written.
                String username = headInfo == null || headInfo.getUsername() == null ? "" : headInfo.getUsername();

                List<Object> itemCells = new ArrayList<>();
                itemCells.add(username);
                // Cells follow the bundle's own column order, not checkedColumns, so they line up
                // with the header only when each bundle lists its columns in the same order as the
                // checked columns.
                if(infoGroup.columns != null){
                    for(OrderBundle.CheckedColumn column : infoGroup.columns){
                        itemCells.add(column.columnName == null ? "" : column.columnName);

                        // The first bundle seen for an index creates the total entry from that
                        // column's pairChecked; later bundles with the same index add onto that
                        // entry.
                        OrderBundle.CheckedColumn columnLocal = columnTotals.get(column.pairChecked.index);
                        if(columnLocal == null){
                            columnLocal = new OrderBundle.CheckedColumn(column.pairChecked);
                            columnTotals.put(column.pairChecked.index, columnLocal);
                        }
                        // Only columnIndex is summed; e.g. two bundles carrying 3 and 5 for index
                        // 2 add 3 and then 5 onto the entry for index 2.
                        columnLocal.columnIndex += column.columnIndex;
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

        //合计行
        List<Object> itemCells = new ArrayList<>();
        itemCells.add("合计");
        // One cell per checked column keeps the total row aligned with the header built in
        // prepareHeader; unchecked columns are skipped in both.
        if(checkedColumns != null) {
            for (ColumnPairChecked columnPairChecked : checkedColumns) {
                if(columnPairChecked.checked){
                    OrderBundle.CheckedColumn columnLocal = columnTotals.get(columnPairChecked.index);
                    String itemText = null;
                    ColumnPairChecked.KindColumnSetting kindColumnSetting = columnPairChecked.columnSetting; //可能为null
                    // A sum is shown only for columns whose setting has content kind Goods, Kind,
                    // Alias or Note. Any other kind, a null setting, or an index no bundle
                    // contributed to gives an empty cell.
                    if(columnLocal != null && kindColumnSetting != null &&
                            (kindColumnSetting.kindStaContent == ColumnPairChecked.KindStaContent.Goods.getValue()
                            || kindColumnSetting.kindStaContent == ColumnPairChecked.KindStaContent.Kind.getValue()
                            || kindColumnSetting.kindStaContent == ColumnPairChecked.KindStaContent.Alias.getValue()
                                || kindColumnSetting.kindStaContent == ColumnPairChecked.KindStaContent.Note.getValue())){

                        // The raw sum is rounded down for the unit type before being formatted to
                        // two decimal places.
                        double sumVal = OrderDisplayHelper.roundWeightDown(unitType, columnLocal.columnIndex);
                        itemText = NumberFormatUtils.formatTwoDecimalsPadded(sumVal);
                    }
                    itemCells.add(itemText == null ? "" : itemText);
                }
            }
            // An extra empty cell follows the per-column cells, added only when checkedColumns is
            // non-null.
            itemCells.add("");
        }

        results.add(ReportCell.cellsFrom(context, itemCells, 400, 1));

        return results;
    }


    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> footerRows = new ArrayList<>();

        String actName = activityBrief.getActivityName() == null ? "" : activityBrief.getActivityName();
        // A non-empty tag is appended in parentheses, e.g. name "Spring" and tag "A" give
        // "Spring(A)"; a null activity name becomes an empty string.
        String mainTitle = TextUtils.isEmpty(tagText) ? actName : String.format(Locale.CHINA, "%s(%s)", actName, tagText);

        //合并
        Map<Integer, Object> mergeItem1 = ReportCell.singleCellMap(context, mainTitle, getTotalWidth(), Gravity.START);
        footerRows.add(mergeItem1);
        //下面再加入一行 说明信息
        if(!TextUtils.isEmpty(subtitle)){
            Map<Integer, Object> mergeItem2 = ReportCell.singleCellMap(context, subtitle, getTotalWidth(), Gravity.START);
            footerRows.add(mergeItem2);
        }

        //表头
        Map<Integer, Object> headerRow = ReportCell.cellsFrom(context, headerTags, 400, 1);
        footerRows.add(headerRow);

        return footerRows;
    }

    @Override
    protected void prepareHeader() {
        List<Object> list = new ArrayList<>();
        list.add("客户名称");
        if(checkedColumns != null) {
            for (ColumnPairChecked columnPairChecked : checkedColumns) {
                if(columnPairChecked.checked){
                    String unitTag = null;
                    ColumnPairChecked.KindColumnSetting kindColumnSetting = columnPairChecked.columnSetting; //可能为null
                    if (kindColumnSetting != null) {
                        // The unit label depends on unitType; a null setting or a null label
                        // leaves the plain column name.
                        unitTag = kindColumnSetting.getColumnUnit(unitType);
                    }
                    // e.g. column "Weight" with unit label "kg" becomes "Weight(kg)".
                    String title = unitTag == null ? columnPairChecked.columnName : String.format(Locale.CHINA, "%s(%s)", columnPairChecked.columnName, unitTag);
                    list.add(title);
                }
            }
        }

        headerTags = list;
    }
}
