/*
 * Reads a spreadsheet, already loaded as rows of column-index-to-value maps, and turns it into
 * quotation delivery items. parseWorkbook calls buildSheetLayout, which asks findBestHeaderRow for
 * the header layout and passes the rows below it to extractItemRows. The resulting DeliverySheet
 * is stored on the DeliveryData. toParsedOrders must run afterwards, since it reads that stored
 * sheet and converts each RowGroup header and its location lines into ParsedDeliveryItem objects.
 * hasQuotationTitle is a separate check that only scans cells for the quotation title pattern, and
 * no method keeps state between calls.
 */
package com.evvilio.zennedor.common.file.excel.delivery;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.common.file.TitleConflictType;
import com.evvilio.zennedor.common.file.excel.GridCell;
import com.evvilio.zennedor.common.file.excel.GridLayout;
import com.evvilio.zennedor.common.file.excel.GridRowParser;
import com.evvilio.zennedor.common.file.excel.RowGroup;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExcelDeliveryParser2 {


    /**
     * Builds the layout with no fallback header, so a sheet whose header cannot be found, or whose
     * item rows come out empty, ends in EmptyException rather than an empty result. An
     * IllegalException from header conflict resolution passes straight through.
     */
    public static DeliveryData parseWorkbook(Context context, List<Map<Integer, Object>> resultList) throws EmptyException, IllegalException {
        DeliveryData pickBoxData = new DeliveryData();
        pickBoxData.records = resultList;
        DeliverySheet sheet = buildSheetLayout(context, pickBoxData, null);

        if(sheet.rowItems == null || sheet.rows == null || sheet.rows.isEmpty())
        {
            throw new EmptyException(context.getString(R.string.empty_exception_056d, 6));
        }

        // The sheet is attached only on success, and toParsedOrders reads it from here.
        pickBoxData.sheet = sheet;
        return pickBoxData;
    }


    public static DeliverySheet buildSheetLayout(Context context, DeliveryData pickBoxData, GridLayout fallbackRowItem) throws IllegalException {
        DeliverySheet sheet = new DeliverySheet();

        GridLayout tempRowItem = findBestHeaderRow(context, pickBoxData.records, GridItemType.quotationTypes);
        // A header found in the records takes priority, and fallbackRowItem is used only when no
        // row qualifies. With neither, the sheet is returned with null rowItems and null rows,
        // which parseWorkbook treats as empty.
        sheet.rowItems = tempRowItem != null ? tempRowItem : fallbackRowItem;
        if(sheet.rowItems == null) return sheet;
        // For a header found here, sortMode holds its row index, so data starts on the next row: a
        // header on row 2 gives start 3. A locked layout scans from row 0 instead.
        int start = sheet.rowItems.locked ? 0 : sheet.rowItems.sortMode+1;
        sheet.rows = extractItemRows(pickBoxData.records, start, sheet.rowItems, GridItemType.quotationTypes);
        return sheet;
    }




    /**
     * Treats every non-empty row as a header candidate and returns the chosen GridLayout, or null
     * if no row holds all itemTypes. A candidate needs at least as many cells as itemTypes. Each
     * of its columns 0 to size-1 is tried against the template cells of a full-column layout, and
     * the first template whose pattern matches a non-empty string is cloned, with its text set to
     * capture group 1 and its index set to that column.
     */
    public static GridLayout findBestHeaderRow(Context context, List<Map<Integer, Object>> resultList, List<GridItemType> itemTypes) throws IllegalException {
        GridLayout result = null;
        for (int i = 0; i < resultList.size(); i++) {
            Map<Integer, Object> row = resultList.get(i);
            if(row.size() <= 0) continue;
            GridLayout rowItem = new GridLayout(GridLayout.FULL_COLUMNS);
            GridLayout tempRowItem = new GridLayout(null);
            if(row.size() >= itemTypes.size())
            {
                for (int y = 0; y < row.size(); y++) {
                    Object val = row.get(y);
                    for (GridCell item : rowItem.cells) {
                        String tempStr;
                        if(val instanceof String && !TextUtils.isEmpty(tempStr = (String)val) && tempStr.matches(item.getPattern()))
                        {
                            GridCell newItem = item.clone();
                            newItem.text = tempStr.replaceFirst(item.getPattern(), "$1");
                            newItem.index = y;
                            tempRowItem.cells.add(newItem);
                            break;
                        }
                    }
                }
            }

            if(tempRowItem.countFilled(GridLayout.FULL_COLUMNS) > 0)
            {   // titles matching the same item type must be told apart by their conflict pairs
                Map<GridItemType, List<GridCell>> tempMap = new ArrayMap<>();
                for (GridCell item : tempRowItem.cells) {
                    List<GridCell> tempArr = tempMap.get(item.type);
                    if(tempArr == null)
                    {
                        tempArr = new ArrayList<>();
                        tempMap.put(item.type, tempArr);
                    }
                    tempArr.add(item);
                }

                for (Map.Entry<GridItemType, List<GridCell>> entry : tempMap.entrySet()) {
                    // A type matched by only one title needs no telling apart.
                    if(entry.getValue().size() < 2) continue;

                    List<TitleConflictType.ConflictPair> pairs =
                            TitleConflictType.getPairList(entry.getKey());

                    for (GridCell cell : entry.getValue())
                    {
                        boolean verified = false;
                        if(pairs!=null)
                        {
                            for (TitleConflictType.ConflictPair pair : pairs) {
                                // The first conflict pair whose pattern matches the title retypes
                                // the cell. A title that matches none aborts the whole search with
                                // IllegalException, even if a later row would have been a better
                                // header.
                                if(cell.text.matches(pair.pattern)) {
                                    cell.type = pair.type;
                                    verified = true;
                                    break;
                                }
                            }
                        }
                        if(!verified) {
                            throw new IllegalException(context.getString(R.string.illegal_exception_056e, context.getString(R.string.illegal_exception_0468)));
                        }
                    }

                }
            }

            if(tempRowItem.containsAllTypes(itemTypes))
            {
                // When a tax amount column is present without a tax rate, a synthetic TaxRate cell
                // is inserted right after it, so later code finds a TaxRate cell although the
                // sheet has none.
                if(tempRowItem.containsType(GridItemType.TaxAmount)
                        && !tempRowItem.containsType(GridItemType.TaxRate))
                {
                    GridCell tempItem = new GridCell(true, GridItemType.TaxRate);
                    tempItem.text = "TaxRate";
                    tempRowItem.insertAfter(GridItemType.TaxAmount, tempItem);
                }
                tempRowItem.sortMode = i;
                // The first complete row is taken at once. A later complete row replaces it only
                // if it lies at most two rows below the current result and has more filled cells.
                // With a result on row 3 holding 5 cells, row 4 with 7 cells wins, but row 8 with
                // 10 cells does not, because 8 minus 3 exceeds 2.
                if(result == null
                        || (tempRowItem.sortMode - result.sortMode <= 2
                        && result.countFilled(GridLayout.FULL_COLUMNS) < tempRowItem.countFilled(GridLayout.FULL_COLUMNS)))
                    result = tempRowItem;
            }

        }

        return result;
    }




    /**
     * Walks all rows but reads only those at or after start as item rows, and returns them
     * grouped: a full item row opens a new RowGroup, and following partial rows are attached to it
     * as location lines. Rows before start, and rows not used as items, are still scanned for a
     * department title, so a title above the header applies to the first items.
     */
    public static List<RowGroup> extractItemRows(List<Map<Integer, Object>> resultList, int start, GridLayout rowItem, List<GridItemType> itemTypes) throws IllegalException {
        List<RowGroup> rowGroups = new ArrayList<>();
        String tempTitle = null;
        for (int j = 0; j < resultList.size(); j++) {
            Map<Integer, Object> row = resultList.get(j);
            if(row.size() <= 0) continue;
            boolean fromTo = false;
            if(j >= start) {
                GridRowParser gridRow = new GridRowParser();
                if(row.size() >= itemTypes.size())
                {
                    for (int index = 0; index < row.size(); index++) {
                        Object val = row.get(index);
                        // Columns without a header cell are ignored, and values are stored under
                        // the header cell's column index.
                        GridCell item = rowItem.getCellByIndex(index);
                        if(item == null) continue;
                        if(val instanceof String)
                        {
                            String value = (String)val;
                            if(!TextUtils.isEmpty(value)) {
                                gridRow.setCellValueAt(item.type, value, item.index);
                                continue;
                            }
                        }
                        // Numeric cells count only for number item types, so a Double in a text
                        // column is dropped.
                        if(val instanceof Double && GridItemType.numberTypes.contains(item.type))
                            gridRow.addCell(item.type, String.valueOf((Double)val), item.index);
                    }
                }

                // Rows whose cells match the item titles are not taken as data.
                if(gridRow.countFilledCells() > 0 && !gridRow.hasMatchingTitles(itemTypes))
                {
                    // A row becomes a new item only if it fills every item type and matchesValue
                    // does not find the Locations title pattern in its HsCode value. Such a row
                    // inherits the latest department title, if any.
                    if(gridRow.hasAllItemTypes(itemTypes)
                            && !gridRow.matchesValue(GridItemType.HsCode, GridItemType.Locations.getTitlePattern()))
                    {
                        fromTo = true;
                        RowGroup tempGroup = new RowGroup(gridRow);
                        if(!TextUtils.isEmpty(tempTitle))
                            tempGroup.header.setCellValue(GridItemType.Departments, tempTitle);
                        rowGroups.add(tempGroup);
                    }
                    else if(rowGroups.size() > 0)
                    {
                        // a row with only name and quantity adds a location line to the previous item
                        RowGroup tempGroup = rowGroups.get(rowGroups.size()-1);
                        DeliverySheet.ExcelCell tempFrom;
                        DeliverySheet.ExcelCell tempByIn;
                        GridRowParser tempGridRow = tempGroup.header;
                        DeliverySheet.ExcelCell tempByOut = tempGridRow.findCell(GridItemType.Quantity);
                        // Only rows with both a goods name and a quantity are attached, and
                        // partial rows before the first item are never attached. A row whose
                        // HsCode matches the Locations title starts the location list, added only
                        // while the list is empty. Unmarked rows are appended only once the list
                        // has started. Either way such a row counts as handled, so it is not
                        // scanned for a department title.
                        if(gridRow.hasNonEmptyValue(GridItemType.GoodsName)
                                && gridRow.hasNonEmptyValue(GridItemType.Quantity))
                        {
                            tempFrom = gridRow.findCell(GridItemType.GoodsName);
                            tempByIn = gridRow.findCell(GridItemType.Quantity);

                            if(gridRow.matchesValue(GridItemType.HsCode, GridItemType.Locations.getTitlePattern()))
                            {
                                if(tempGroup.rows == null)
                                    tempGroup.rows = new ArrayList<>();
                                if(tempGroup.rows.isEmpty())
                                {
                                    // Each location line is a copy of the group header, with
                                    // Locations set to this row's goods name and Quantity set to
                                    // this row's quantity at the header's quantity column.
                                    tempGridRow = new GridRowParser(tempGridRow);
                                    tempGridRow.setCellValueAt(GridItemType.Locations, tempFrom.text, tempGridRow.rows.size());
                                    tempGridRow.setCellValueAt(GridItemType.Quantity, tempByIn.text, tempByOut.columnIndex);
                                    tempGroup.rows.add(tempGridRow);
                                }
                            }
                            else if(tempGroup.rows != null && tempGroup.rows.size() > 0)
                            {
                                tempGridRow = new GridRowParser(tempGridRow);
                                tempGridRow.setCellValueAt(GridItemType.Locations, tempFrom.text, tempGridRow.rows.size());
                                tempGridRow.setCellValueAt(GridItemType.Quantity, tempByIn.text, tempByOut.columnIndex);
                                tempGroup.rows.add(tempGridRow);
                            }
                            fromTo = true;
                        }
                    }
                }
            }

            // rows not taken as item rows may carry the department title for the following items
            if(!fromTo)
            {
                for (int index = 0; index < row.size(); index++) {
                    Object val = row.get(index);
                    if(val instanceof String)
                    {
                        String value = (String)val;
                        if(!TextUtils.isEmpty(value) && value.matches(GridItemType.Departments.getTextPattern()))
                        {
                            // The first matching cell wins. The title is capture group 1 with
                            // "&nbsp;" removed.
                            tempTitle = value.replaceFirst(GridItemType.Departments.getTextPattern(), "$1").replaceAll("&nbsp;", "");
                            break;
                        }
                    }
                }
            }
        }
        return rowGroups;
    }


    /**
     * Returns true as soon as any non-empty string cell matches the quotation order title pattern.
     * An empty list gives false.
     */
    public static boolean hasQuotationTitle(List<Map<Integer, Object>> resultList) {
        for (int j = 0; j < resultList.size(); j++) {
            Map<Integer, Object> row = resultList.get(j);
            if(row.isEmpty()) continue;

            for (int index = 0; index < row.size(); index++) {
                Object val = row.get(index);
                if(val instanceof String)
                {
                    String value = (String)val;
                    if(!TextUtils.isEmpty(value) && value.matches(GridItemType.QuotationOrderType.getTitlePattern()))
                        return true;
                }
            }
        }
        return false;
    }












    /**
     * Converts one grid row and returns null when isQuotationConditionOk fails, so callers drop
     * it.
     */
    private static ParsedDeliveryOrder.ParsedDeliveryItem toDeliveryItem(GridRowParser rowParser) {
        ParsedDeliveryOrder.ParsedDeliveryItem deliveryItem = rowParser.toDeliveryItem(true);
        return deliveryItem.isQuotationConditionOk() ? deliveryItem : null;
    }

    /**
     * Expects pickBoxData.sheet to be set by parseWorkbook. All passing items go into a single
     * ParsedDeliveryOrder tagged with dataSources, so the list holds one order, or none when every
     * header fails the check. A failing header takes its location lines with it. Failing location
     * lines are dropped one by one, and subList stays unset when none remain.
     */
    public static List<ParsedDeliveryOrder> toParsedOrders(DeliveryData pickBoxData, DataSources dataSources) {
        List<ParsedDeliveryOrder> pickBoxList = new ArrayList<>();
        DeliverySheet sheet = pickBoxData.sheet;
        ParsedDeliveryOrder record = new ParsedDeliveryOrder();
        List<ParsedDeliveryOrder.ParsedDeliveryItem> pickBoxItemList = new ArrayList<>();
        record.dataSources = dataSources;
        ParsedDeliveryOrder.ParsedDeliveryItem deliveryItem;
        List<ParsedDeliveryOrder.ParsedDeliveryItem> deliveryItemSubList;
        for (RowGroup rowGroup : sheet.rows) {
            deliveryItem = toDeliveryItem(rowGroup.header);
            if(deliveryItem != null)
            {
                if(rowGroup.rows!=null && rowGroup.rows.size() > 0)
                {
                    deliveryItemSubList = new ArrayList<>();
                    ParsedDeliveryOrder.ParsedDeliveryItem deliveryItemSub;
                    for (GridRowParser rowParser : rowGroup.rows) {
                        deliveryItemSub = toDeliveryItem(rowParser);
                        if(deliveryItemSub!=null)
                            deliveryItemSubList.add(deliveryItemSub);
                    }
                    if(deliveryItemSubList.size() > 0)
                        deliveryItem.subList = deliveryItemSubList;
                }
                pickBoxItemList.add(deliveryItem);
            }
        }
        if(pickBoxItemList.size() > 0)
        {
            record.deliveryItemList = pickBoxItemList;
            pickBoxList.add(record);
        }

        return pickBoxList;
    }
}
