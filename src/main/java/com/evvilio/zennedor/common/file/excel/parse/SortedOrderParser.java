/*
 * Turns raw spreadsheet rows into sorted-order data. detectSortedMode picks a layout from the
 * first row whose titles fit one. parseSortedSheet sends that mode to a match method, which finds
 * the header row with findHeader or findHeaderWithAnything and gathers the data rows below it with
 * one of three collectors. buildSortedOrders then turns the gathered row groups into one
 * ParsedSortedOrder. DeliveryData carries the raw rows in and the chosen DeliverySheet out, so
 * buildSortedOrders must run after parseSortedSheet succeeds. All methods are static and keep no
 * state between calls.
 */
package com.evvilio.zennedor.common.file.excel.parse;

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
import com.evvilio.zennedor.common.file.excel.SortedMode;
import com.evvilio.zennedor.common.file.excel.delivery.DeliveryData;
import com.evvilio.zennedor.common.file.excel.delivery.DeliverySheet;
import com.evvilio.zennedor.model.ParsedSortedOrder;
import com.evvilio.zennedor.model.ParsedSortedOrder.ParsedSortedItem;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 分拣单解析
 */

public class SortedOrderParser {

    /**
     * Used only as the format argument of the EmptyException message in parseSortedSheet.
     */
    private static final int countFilledCells_limit = 6;

    /**
     * Attaches rawRows to a new DeliveryData and runs the one match method chosen by mode, with no
     * fallback header. It returns the data with its sheet set. Each match method returns a
     * non-null DeliverySheet, so IllegalException is raised only when mode is none of the four
     * handled values, such as SortedMode.None. EmptyException is raised when a mode was handled
     * but no header row was found or no data row qualified.
     */
    public static DeliveryData parseSortedSheet(Context context,
                                                List<Map<Integer, Object>> rawRows, SortedMode mode) throws EmptyException, IllegalException {
        final DeliveryData deliveryData = new DeliveryData();
        deliveryData.records = rawRows;

        DeliverySheet sheet_model1 = null, sheet_model2 = null, sheet_model3 = null, sheet_model4 = null;

        if (mode == SortedMode.SortedMode1) sheet_model1 = matchGoodsAndSortedMode1(context, deliveryData, null);
        else if (mode == SortedMode.SortedMode2) sheet_model2 = matchGoodsAndUnit(context, deliveryData, null);
        else if (mode == SortedMode.SortedMode3) sheet_model3 = matchGoodsAndSortedMode3(context, deliveryData, null);
        else if (mode == SortedMode.SortedMode4) sheet_model4 = matchClientGoodsQuantityUnit(context, deliveryData, null);

        // Takes the first non-null candidate; because the branches above are exclusive, this is
        // simply the one that ran.
        DeliverySheet sheet = null;
        if(sheet_model1!=null) sheet = sheet_model1;
        else if(sheet_model2!=null) sheet = sheet_model2;
        else if(sheet_model3!=null) sheet = sheet_model3;
        else if(sheet_model4!=null) sheet = sheet_model4;

        if (sheet == null) throw new IllegalException(context.getString(R.string.warn_match_mode_excl));

        // A sheet whose header was not found has null rowItems and null rows, so this test covers
        // both a missing header and an empty row list.
        if (sheet.rowItems != null && sheet.rows != null && !sheet.rows.isEmpty()) {//`若找到匹配
            deliveryData.sheet = sheet;
            return deliveryData;
        } else {
            throw new EmptyException(context.getString(R.string.msg_cols_row_undetermined, countFilledCells_limit));
        }
    }

    //@ 查找表头：商品|单位
    public static DeliverySheet matchGoodsAndUnit(Context context,
                                                   DeliveryData deliveryData, GridLayout header) throws IllegalException {
        DeliverySheet sheet = new DeliverySheet();
        final List<GridItemType> rowTypes = Arrays.asList(GridItemType.GoodsName, GridItemType.Unit);//行首字段类型
        // This layout uses findHeaderWithAnything, so header cells that match no known title
        // become Anything columns and the data rows keep their values under that type.
        GridLayout rowItems = findHeaderWithAnything(context, deliveryData.records, rowTypes, GridLayout.PRICE_COLUMNS);//表头

        // A header found in the sheet wins and the caller's header is only a fallback;
        // parseSortedSheet always passes null, so there the sheet's own header is the only source.
        if (rowItems == null && header != null) rowItems = header;
        sheet.rowItems = rowItems;

        if (sheet.rowItems!=null) {
            int rowIndex = 0;
            // sortMode holds the header's row index, set by the find methods, so data rows start
            // on the next row; a locked header makes the scan begin at row 0.
            if (!rowItems.locked) {//`未锁表头，从表头行后开始
                rowIndex = rowItems.sortMode + 1;
            }
            // Loose collection keeps a row only if it has more filled cells than rowTypes, and it
            // does not skip repeated title rows.
            sheet.rows = collectRowsLoose(deliveryData.records, rowIndex, sheet.rowItems, rowTypes);//所有的商品行
        }
        return sheet;
    }

    //@ 查找表头：商品|分拣模式3
    public static DeliverySheet matchGoodsAndSortedMode3(Context context,
                                                   DeliveryData deliveryData, GridLayout header) throws IllegalException {
        DeliverySheet sheet = new DeliverySheet();
        final List<GridItemType> rowTypes = Arrays.asList(GridItemType.GoodsName, GridItemType.SortedMode3);//行首字段类型
        // Same flow as matchGoodsAndUnit, but findHeader adds no Anything columns, and
        // collectRowsChecked drops repeated title rows and accepts exactly rowTypes.size() filled
        // cells.
        GridLayout rowItems = findHeader(context, deliveryData.records, rowTypes, GridLayout.COLUMNS_MODE3);//表头

        if (rowItems == null && header != null) rowItems = header;
        sheet.rowItems = rowItems;

        if (sheet.rowItems!=null) {
            int rowIndex = 0;
            if (!rowItems.locked) {//`未锁表头，从表头行后开始
                rowIndex = rowItems.sortMode + 1;
            }
            sheet.rows = collectRowsChecked(deliveryData.records, rowIndex, sheet.rowItems, rowTypes);//所有的商品行
        }
        return sheet;
    }

    //@ 查找表头：客户|商品|数量|单位头
    public static DeliverySheet matchClientGoodsQuantityUnit(Context context,DeliveryData deliveryData, GridLayout header) throws IllegalException {
        DeliverySheet sheet = new DeliverySheet();
        List<GridItemType> rowTypes = Arrays.asList(GridItemType.ClientName, GridItemType.GoodsName, GridItemType.Quantity, GridItemType.Unit);//行首字段类型
        // All four titles (client, goods, quantity, unit) must sit in one header row; the title
        // patterns tried per column come from a layout built from CLIENT_COLUMNS.
        GridLayout rowItems = findHeader(context, deliveryData.records, rowTypes, GridLayout.CLIENT_COLUMNS);//表头

        if (rowItems == null && header != null) rowItems = header;
        sheet.rowItems = rowItems;

        if (sheet.rowItems!=null) {
            int rowIndex = 0;
            if (!rowItems.locked) {//`未锁表头，从表头行后开始
                rowIndex = rowItems.sortMode + 1;
            }
            sheet.rows = collectRowsChecked(deliveryData.records, rowIndex, sheet.rowItems, rowTypes);//所有的商品行
        }
        return sheet;
    }


    /**
     * 查找表头：须包含所有rowTypes字段，其余未识别的标题列记为Anything
     * 同一类型出现多列时，按冲突规则匹配到具体类型
     */
    public static GridLayout findHeaderWithAnything(Context context, List<Map<Integer, Object>> rawRows,
                                                     List<GridItemType> rowTypes, List<GridItemType> colTypes) throws IllegalException {
        // Best header so far; its sortMode field stores the row index it was read from.
        GridLayout maxHeader = null;
        for (int rowIndex = 0; rowIndex < rawRows.size(); rowIndex++) {
            final Map<Integer, Object> rowCells = rawRows.get(rowIndex);
            if (!rowCells.isEmpty()) {
                final GridLayout rowModal = new GridLayout(colTypes);//行字段模型
                final GridLayout currentHeader = new GridLayout(null);
                // A row with fewer cells than rowTypes cannot hold every required title, so it is
                // not scanned; currentHeader stays empty and fails the containsAllTypes test
                // below.
                if (rowCells.size() >= rowTypes.size()) {
                    // Columns are read by key from 0 to size-1, which fits a map keyed by
                    // contiguous column index; a missing key gives null, which is not a String and
                    // is skipped.
                    for (int colIndex = 0; colIndex < rowCells.size(); colIndex++) {
                        Object anyText = rowCells.get(colIndex);
                        // The first model cell whose pattern matches wins, so the order of
                        // colTypes settles overlaps between title patterns; blank text skips every
                        // model for that column.
                        for (GridCell cellModal : rowModal.cells) {
                            if (anyText instanceof String) {
                                String titleText = ((String) anyText);
                                if(TextUtils.isEmpty(titleText)) continue;
                                titleText = titleText.trim();
                                if (titleText.matches(cellModal.getPattern())) {//匹配到一个已知的标题
                                    final GridCell cell = cellModal.clone();
                                    // Because matches() required the whole string to match,
                                    // replaceFirst with "$1" leaves exactly the first capture
                                    // group, and the conflict patterns below are tested against
                                    // this reduced text.
                                    cell.text = titleText.replaceFirst(cellModal.getPattern(), "$1");
                                    cell.index = colIndex;
                                    currentHeader.cells.add(cell);
                                    break;
                                }
                            }
                        }
                    }
                }

                //@match conflicts for colTypes
                if (currentHeader.countFilled(colTypes) > 0) {
                    // Groups the header cells by type; a type found in two or more columns is
                    // ambiguous and must be narrowed to a specific type.
                    final ArrayMap<GridItemType, List<GridCell>> conflictTypes = new ArrayMap<>();//filter conflict types
                    for (GridCell cell: currentHeader.cells) {
                        List<GridCell> conflictCells = conflictTypes.get(cell.type);//同一类型可能对应多列
                        if(conflictCells==null) {
                            conflictCells = new ArrayList<>();
                            conflictTypes.put(cell.type, conflictCells);
                        }
                        conflictCells.add(cell);
                    }
                    for (Map.Entry<GridItemType, List<GridCell>> entry: conflictTypes.entrySet()) {//匹配到具体的类型
                        if(entry.getValue().size()>=2) {//存在冲突类型
                            GridItemType keyType = entry.getKey();
                            List<GridCell> cells = entry.getValue();

                            // Each cell of an ambiguous type is retyped to the first ConflictPair
                            // whose pattern matches its text. If any cell matches none, or the
                            // type has no pair list, the whole parse stops with IllegalException
                            // instead of skipping the row.
                            List<TitleConflictType.ConflictPair> conflictPairs = TitleConflictType.getPairList(keyType);
                            for (GridCell cell: cells) {
                                boolean isMatch = false;
                                if (conflictPairs!=null) {
                                    for (TitleConflictType.ConflictPair pair : conflictPairs) {
                                        if (cell.text.matches(pair.pattern)) {
                                            isMatch = true;
                                            cell.type = pair.type;
                                            break;
                                        }
                                    }
                                }
                                if (!isMatch) {//未被解决（匹配到具体类型）的冲突类型
                                    throw new IllegalException(context.getString(R.string.excel_field_is_titled,
                                            context.getString(R.string.excel_type_px)));
                                }
                            }
                        }
                    }
                }

                // Only a row holding every rowTypes title counts as a header; ambiguity is
                // resolved first, so retyped cells are checked under their final types.
                if (currentHeader.containsAllTypes(rowTypes)) {//表头行必须包含所有给定行的字段
                    // Title patterns of every other item type; a header text that matches any of
                    // them is treated as known and is not added as Anything.
                    final List<GridItemType> anyTypes =
                            GridItemType.getList(GridItemType.Anything, false);//不包括Anything自身
                    // Unlike the first pass, the text here is not trimmed before matching and is
                    // stored as it stands.
                    for (int cellIndex = 0; cellIndex < rowCells.size(); cellIndex++) {
                        Object anyText = rowCells.get(cellIndex);
                        if (anyText instanceof String) {
                            final String titleText = ((String) anyText);
                            if(TextUtils.isEmpty(titleText)) continue;
                            boolean isMatch = false;
                            for (GridItemType type : anyTypes) {
                                if (titleText.matches(type.getTitlePattern())) {
                                    isMatch = true;
                                    break;
                                }
                            }
                            if (!isMatch) {
                                GridCell anyCell = new GridCell(true, GridItemType.Anything);//未识别的标题列记为Anything
                                anyCell.text = titleText;
                                anyCell.index = cellIndex;
                                currentHeader.cells.add(anyCell);
                            }
                        }
                    }
                    currentHeader.sortMode = rowIndex;//记录表头所在行
                    // Anything cells were appended after the typed cells, so the sort reorders the
                    // whole list together.
                    Collections.sort(currentHeader.cells, new GridCell.IndexComparator());

                    // A new header row replaces the kept one only if it comes at most one row
                    // later; otherwise the earlier one stays. For example, header-like rows 2, 3
                    // and 7 keep row 3, because 3 follows 2 but 7 is four rows after 3.
                    if(maxHeader==null || (currentHeader.sortMode - maxHeader.sortMode)<=1) {
                        maxHeader = currentHeader;
                        continue;
                    }
                }
            }
        }
        return maxHeader;
    }

    //@ 查找表头.'
    public static DeliverySheet matchGoodsAndSortedMode1(Context context, DeliveryData deliveryData,
                                                   GridLayout header) throws IllegalException {
        DeliverySheet sheet = new DeliverySheet();
        List<GridItemType> rowTypes = Arrays.asList(GridItemType.GoodsName, GridItemType.SortedMode1);
        final GridLayout rowItems = findHeader(context, deliveryData.records, rowTypes, GridLayout.COLUMNS_MODE1);//表头

        // The fallback header is used only when the sheet yields none, as in the other match
        // methods.
        if (rowItems == null && header != null) sheet.rowItems = header;
        else sheet.rowItems = rowItems;

        if (sheet.rowItems!=null) {
            int rowIndex = 0;
            if(!sheet.rowItems.locked) {//`未锁表头，从表头行后开始
                rowIndex = sheet.rowItems.sortMode + 1;
            }
            // Merging collection folds incomplete rows into the previous row's SortedMode1 text
            // instead of dropping them.
            sheet.rows = collectRowsMerging(deliveryData.records, rowIndex, sheet.rowItems, rowTypes);//所有的商品行
        }
        return sheet;
    }

    /**
     * 收集表头之后的数据行：须包含所有rowTypes，且填充的单元格数多于rowTypes数
     */
    public static List<RowGroup> collectRowsLoose(List<Map<Integer, Object>> rawRows, int startRow,
                                                          GridLayout header, List<GridItemType> rowTypes) throws IllegalException {
        List<RowGroup> rowGroups = new ArrayList<>();
        // Rows before startRow are still visited but skipped, so rowIndex keeps the sheet's own
        // numbering.
        for (int rowIndex = 0; rowIndex < rawRows.size(); rowIndex++) {
            Map<Integer, Object> rowCells = rawRows.get(rowIndex);
            if (!rowCells.isEmpty() && rowIndex >= startRow) {
                final GridRowParser rowParser = new GridRowParser();//物料行
                // Only rows with at least rowTypes.size() cells are mapped; shorter rows add no
                // cells to the parser.
                if (rowCells.size() >= rowTypes.size()) {
                    for (int cellIndex = 0; cellIndex < rowCells.size(); cellIndex++) {
                        Object anyText = rowCells.get(cellIndex);
                        // A column with no header cell is ignored, so only titled columns give
                        // values.
                        GridCell cell = header.getCellByIndex(cellIndex);
                        if (cell != null) {
                            if (anyText instanceof String) {
                                String titleText = ((String) anyText);
                                if(TextUtils.isEmpty(titleText)) continue;
                                titleText = titleText.trim();
                                rowParser.addCell(cell.type, titleText, cell.index);
                            } else if (anyText instanceof Double) {
                                if (GridItemType.numberTypes.contains(cell.type)) {
                                    String titleText = String.valueOf((Double) anyText);
                                    rowParser.addCell(cell.type, titleText, cell.index);
                                }
                            }
                        }
                    }
                }

                // Requires strictly more filled cells than rowTypes; with two row types a row
                // needs at least three filled cells.
                if (rowParser.hasAllItemTypes(rowTypes) && rowParser.countFilledCells() > rowTypes.size()) {
                    rowGroups.add(new RowGroup(rowParser));
                }
            }
        }
        return rowGroups;
    }

    /**
     * 收集表头之后的数据行：排除标题行，须包含所有rowTypes
     */
    public static List<RowGroup> collectRowsChecked(List<Map<Integer, Object>> rawRows, int startRow,
                                                    GridLayout header, List<GridItemType> rowTypes) throws IllegalException {
        List<RowGroup> rowGroups = new ArrayList<>();
        for (int rowIndex = 0; rowIndex < rawRows.size(); rowIndex++) {
            Map<Integer, Object> rowCells = rawRows.get(rowIndex);
            if (!rowCells.isEmpty() && rowIndex >= startRow) {
                final GridRowParser rowParser = new GridRowParser();//物料行
                // Unlike collectRowsLoose, no minimum cell count is checked before mapping.
                for (int cellIndex = 0; cellIndex < rowCells.size(); cellIndex++) {
                    Object anyText = rowCells.get(cellIndex);
                    GridCell cell = header.getCellByIndex(cellIndex);
                    if (cell != null) {
                        if (anyText instanceof String) {
                            String titleText = ((String) anyText);
                            if(TextUtils.isEmpty(titleText)) continue;
                            titleText = titleText.trim();
                            rowParser.addCell(cell.type, titleText, cell.index);
                        } else if (anyText instanceof Double) {
                            if (GridItemType.numberTypes.contains(cell.type)) {
                                String titleText = String.valueOf((Double) anyText);
                                rowParser.addCell(cell.type, titleText, cell.index);
                            }
                        }
                    }
                }

                // A row that repeats the title texts is dropped. Any other row needs every row
                // type and at least rowTypes.size() filled cells, so with four row types a row
                // holding exactly those four values qualifies.
                if (!rowParser.hasMatchingTitles(rowTypes) && rowParser.hasAllItemTypes(rowTypes) &&
                        rowParser.countFilledCells() >= rowTypes.size()) {
                    rowGroups.add(new RowGroup(rowParser));
                }
            }
        }
        return rowGroups;
    }


    /**
     * 收集表头之后的数据行：排除标题行，不完整的行视为上一行的续行
     */
    public static List<RowGroup> collectRowsMerging(List<Map<Integer, Object>> rawRows, int startRow,
                                             GridLayout header, List<GridItemType> rowTypes) throws IllegalException {
        List<RowGroup> rowGroups = new ArrayList<>();
        for (int rowIndex = 0; rowIndex < rawRows.size(); rowIndex++) {
            Map<Integer, Object> rowCells = rawRows.get(rowIndex);
            if (!rowCells.isEmpty() && rowIndex >= startRow) {
                final GridRowParser rowParser = new GridRowParser();//物料行
                for (int cellIndex = 0; cellIndex < rowCells.size(); cellIndex++) {
                    Object anyText = rowCells.get(cellIndex);
                    GridCell cell = header.getCellByIndex(cellIndex);
                    if (cell != null) {
                        if (anyText instanceof String) {
                            String titleText = ((String) anyText);
                            if(TextUtils.isEmpty(titleText)) continue;
                            titleText = titleText.trim();
                            rowParser.addCell(cell.type, titleText, cell.index);
                        } else if (anyText instanceof Double) {
                            if (GridItemType.numberTypes.contains(cell.type)) {
                                String titleText = String.valueOf((Double) anyText);
                                rowParser.addCell(cell.type, titleText, cell.index);
                            }
                        }
                    }
                }

                //@ 排除标题行
                if(!rowParser.hasMatchingTitles(rowTypes)) {
                    // A complete data row starts a new group; any other non-title row is treated
                    // as a continuation line.
                    boolean identifyCol = rowParser.hasAllItemTypes(rowTypes) && rowParser.countFilledCells() >= rowTypes.size();
                    if(identifyCol) {//完整的数据行
                        rowGroups.add(new RowGroup(rowParser));
                    } else {//续行：把SortedMode1内容拼接到上一行
                        // Continuation text goes only to the SortedMode1 cell of the last
                        // collected group. If there is no group yet, or either row lacks a
                        // SortedMode1 cell, nothing from the row is kept.
                        DeliverySheet.ExcelCell firstSortedMode1 = null;
                        if(rowGroups.size()>0) {
                            final RowGroup lastInGroup = rowGroups.get(rowGroups.size() - 1);
                            GridRowParser lastRowGroupEnd = lastInGroup.header;
                            firstSortedMode1 = lastRowGroupEnd.findCell(GridItemType.SortedMode1);
                        }
                        DeliverySheet.ExcelCell currentSortedMode1 = rowParser.findCell(GridItemType.SortedMode1);
                        if(firstSortedMode1!=null&&currentSortedMode1!=null) {
                            if(TextUtils.isEmpty(firstSortedMode1.text)) {
                                firstSortedMode1.text = currentSortedMode1.text;
                            } else {
                                // Texts are joined with no separator, so "abc" followed by "def"
                                // becomes "abcdef".
                                firstSortedMode1.text += currentSortedMode1.text;
                            }
                        }
                    }
                }
            }
        }
        return rowGroups;
    }

    //@ 查找表头：须包含所有rowTypes字段，取连续出现的表头行中最后一行
    public static GridLayout findHeader(Context context, List<Map<Integer, Object>> rawRows,
                                         List<GridItemType> rowTypes, List<GridItemType> colTypes) throws IllegalException {
        // Same search as findHeaderWithAnything, but without Anything cells or re-sorting. A row
        // needs every rowTypes title, and an ambiguous type must be resolved or IllegalException
        // is thrown. It returns the last row of the first run of adjacent header rows, or null if
        // no row qualifies.
        GridLayout maxHeader = null;
        for (int rowIndex = 0; rowIndex < rawRows.size(); rowIndex++) {
            final Map<Integer, Object> rowCells = rawRows.get(rowIndex);
            if (!rowCells.isEmpty()) {
                final GridLayout rowModal = new GridLayout(colTypes);//行字段模型
                final GridLayout currentHeader = new GridLayout(null);
                if (rowCells.size() >= rowTypes.size()) {
                    for (int colIndex = 0; colIndex < rowCells.size(); colIndex++) {
                        Object anyText = rowCells.get(colIndex);
                        for (GridCell cellModal : rowModal.cells) {
                            if (anyText instanceof String) {
                                String titleText = ((String) anyText);
                                if(TextUtils.isEmpty(titleText)) continue;
                                titleText = titleText.trim();
                                if (titleText.matches(cellModal.getPattern())) {//匹配到一个已知的标题
                                    final GridCell cell = cellModal.clone();
                                    cell.text = titleText.replaceFirst(cellModal.getPattern(), "$1");
                                    cell.index = colIndex;
                                    currentHeader.cells.add(cell);
                                    break;//进入下一列
                                }
                            }
                        }
                    }
                }

                //@ 解决同一类型对应多列的冲突
                if(currentHeader.countFilled(colTypes)>0) {
                    // Columns that share one type are grouped here so that each can be narrowed by
                    // its conflict patterns below.
                    final ArrayMap<GridItemType, List<GridCell>> conflictTypes = new ArrayMap<>();//filter conflict types
                    for (GridCell cell: currentHeader.cells) {
                        List<GridCell> conflictCells = conflictTypes.get(cell.type);//同一类型可能对应多列
                        if(conflictCells==null) {
                            conflictCells = new ArrayList<>();
                            conflictTypes.put(cell.type, conflictCells);
                        }
                        conflictCells.add(cell);
                    }
                    for (Map.Entry<GridItemType, List<GridCell>> entry: conflictTypes.entrySet()) {//匹配到具体的类型
                        if(entry.getValue().size()>=2) {//存在冲突类型
                            GridItemType keyType = entry.getKey();
                            List<GridCell> cells = entry.getValue();

                            List<TitleConflictType.ConflictPair> conflictPairs = TitleConflictType.getPairList(keyType);
                            for (GridCell cell: cells) {
                                boolean isMatch = false;
                                if (conflictPairs!=null) {
                                    for (TitleConflictType.ConflictPair pair : conflictPairs) {
                                        if (cell.text.matches(pair.pattern)) {
                                            isMatch = true;
                                            cell.type = pair.type;
                                            break;
                                        }
                                    }
                                }
                                if (!isMatch) {//未被解决（匹配到具体类型）的冲突类型
                                    throw new IllegalException(context.getString(R.string.excel_field_is_titled,
                                            context.getString(R.string.excel_type_px)));
                                }
                            }
                        }
                    }
                }

                if (currentHeader.containsAllTypes(rowTypes)) {
                    currentHeader.sortMode = rowIndex;//记录表头所在行
                    // Adjacent header rows, say 4 and 5, end with the later one kept; a gap of
                    // more than one row keeps the earlier run.
                    if(maxHeader==null || (currentHeader.sortMode - maxHeader.sortMode)<=1) {
                        maxHeader = currentHeader;
                        continue;
                    }
                }
            }
        }
        return maxHeader;
    }

    //@ 根据首个可识别的表头行判断分拣模式
    public static SortedMode detectSortedMode(List<Map<Integer, Object>> rawRows) {
        // Every type that any mode tests is recognized here, so one row is checked against all
        // modes at once; no conflict resolution happens in this pass.
        final List<GridItemType> colTypes = Arrays.asList(GridItemType.No, GridItemType.HsCode, GridItemType.GoodsName,
                GridItemType.PackSize, GridItemType.Note, GridItemType.SortedMode1, GridItemType.SortedMode3,
                GridItemType.ClientName, GridItemType.Unit, GridItemType.Quantity);
        for (int rowIndex = 0; rowIndex < rawRows.size(); rowIndex++) {
            final Map<Integer, Object> rowCells = rawRows.get(rowIndex);
            if (!rowCells.isEmpty()) {
                final GridLayout rowModal = new GridLayout(colTypes);//行字段模型
                final GridLayout currentHeader = new GridLayout(null);
                for (int colIndex = 0; colIndex < rowCells.size(); colIndex++) {
                    Object anyText = rowCells.get(colIndex);
                    for (GridCell cellModal : rowModal.cells) {
                        if (anyText instanceof String) {
                            String titleText = ((String) anyText);
                            // Blank or non-matching text tries the next model; text is matched
                            // untrimmed here, unlike in the header search.
                            if(TextUtils.isEmpty(titleText) || !titleText.matches(cellModal.getPattern())) continue;
                            final GridCell cell = cellModal.clone();
                            cell.text = titleText.replaceFirst(cellModal.getPattern(), "$1");
                            cell.index = colIndex;
                            currentHeader.cells.add(cell);
                            break;
                        }
                    }
                }

                // Checks run in a fixed priority order, and the first nonempty row satisfying any
                // of them decides; a row with goods and both SortedMode1 and SortedMode3 titles
                // gives SortedMode1.
                if (currentHeader.containsAllTypes(Arrays.asList(GridItemType.GoodsName, GridItemType.SortedMode1))) {
                    return SortedMode.SortedMode1;
                }
                if (currentHeader.containsAllTypes(Arrays.asList(GridItemType.GoodsName, GridItemType.SortedMode3))) {
                    return SortedMode.SortedMode3;
                }
                // Goods plus unit counts as SortedMode2 only when there is no quantity column;
                // with quantity, the row can still qualify as SortedMode4 below if a client column
                // is present, and otherwise the scan moves on to the next row.
                if (currentHeader.containsAllTypes(Arrays.asList(GridItemType.GoodsName, GridItemType.Unit))
                        && !currentHeader.containsType(GridItemType.Quantity)) {
                    return SortedMode.SortedMode2;
                }
                if (currentHeader.containsAllTypes(Arrays.asList(GridItemType.ClientName, GridItemType.GoodsName,
                        GridItemType.Quantity, GridItemType.Unit))) {
                    return SortedMode.SortedMode4;
                }
            }
        }
        // None has no branch in parseSortedSheet, so passing it there raises IllegalException.
        return SortedMode.None;
    }

    /**
     * Converts one row with the conversion for the mode and keeps it only if isSortedConditionOk
     * passes. SortedMode2 is the only conversion that receives the header, and any other mode
     * gives null.
     */
    private static ParsedSortedItem parseItem(GridRowParser rowParser, GridLayout header, SortedMode sortedMode) {
        ParsedSortedItem sortedItem = null;
        if (sortedMode == SortedMode.SortedMode1)
            sortedItem = rowParser.toSortedItemMode1();
        else if (sortedMode == SortedMode.SortedMode2)
            sortedItem = rowParser.toSortedItemFromAnything(header);
        else if (sortedMode == SortedMode.SortedMode3)
            sortedItem = rowParser.toSortedItemMode3();
        else if (sortedMode == SortedMode.SortedMode4)
            sortedItem = rowParser.toSortedItemWithPrices();
        if (sortedItem != null && sortedItem.isSortedConditionOk()) {
            return sortedItem;
        }
        return null;
    }

    /**
     * Expects deliveryData.sheet as set by a successful parseSortedSheet. All kept rows go into
     * one order tagged with DataSources.EXCEL and the given mode, and the result holds that single
     * order, or is empty when no row passed parseItem.
     */
    public static List<ParsedSortedOrder> buildSortedOrders(DeliveryData deliveryData, SortedMode sortedMode) {
        final List<ParsedSortedOrder> orders = new ArrayList<>();
        final DeliverySheet sheet = deliveryData.sheet;
        final ParsedSortedOrder order = new ParsedSortedOrder();
        final List<ParsedSortedOrder.ParsedSortedItem> sortedItems = new ArrayList<>();
        order.dataSources = DataSources.EXCEL;
        order.sortedMode = sortedMode;
        for (RowGroup group: sheet.rows) {
            // group.header is the row's GridRowParser and sheet.rowItems is the sheet's header
            // layout.
            final ParsedSortedItem sortedItem = parseItem(group.header, sheet.rowItems, sortedMode);
            if (sortedItem != null) {
                sortedItems.add(sortedItem);
            }
        }
        if (sortedItems.size() > 0) {
            order.sortedItemList = sortedItems;
            orders.add(order);
        }
        return orders;
    }
}
