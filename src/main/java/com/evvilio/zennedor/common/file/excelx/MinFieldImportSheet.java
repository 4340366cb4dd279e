/*
 * Base class for sheets that are checked against fixed lists of required header fields and
 * required value fields, with no dynamic columns. load() checks that the subclass set
 * requiredFields, requiredValueFields and valueSpecs, then asks the subclass for the header row.
 * It builds data rows below it only when one was found, and finally converts them to results. The
 * public predicates let subclasses test whether a header matched every required field, whether a
 * row repeats the titles, and whether a row fills every required value field.
 */
package com.evvilio.zennedor.common.file.excelx;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.IllegalException;

import java.util.List;
import java.util.Map;

public abstract class MinFieldImportSheet<T>{

    protected Long teamId;
    protected List<Map<Integer, Object>> rawRows;
    protected List<RowCells> dataRows;
    protected List<T> results;
    protected Context context;
    protected String sheetName;
    protected RowMatches headerInfo;
    /**
     * Header patterns a header row must match in full; set by the subclass before load.
     */
    protected List<HeaderPattern> requiredFields;
    /**
     * Patterns that each kept data row must fill, as checked by hasRequiredValueCells.
     */
    protected List<HeaderPattern> requiredValueFields;
    /**
     * Column specs for value conversion; only checked for null here and exposed through
     * getValueSpecs.
     */
    protected List<FieldSpec> valueSpecs;

    /**
     * 固定列
     */
    public static final int MODE_FIXED = 1;
    /**
     * 固定列+动态列
     */
    public static final int MODE_DYNAMIC = 2;

    /**
     * Only stores the inputs; the three field lists must be filled by the subclass before load, or
     * validateFields throws IllegalException.
     */
    public MinFieldImportSheet(Context context, Long teamId, String sheetName, List<Map<Integer, Object>> rawRows) {
        this.context = context;
        this.teamId = teamId;
        this.sheetName = sheetName;
        this.rawRows = rawRows;
    }

    protected void validateFields() throws IllegalException {
        if (requiredFields == null) {
            throw new IllegalException("minFieldTypes is null,please init first");
        }
        if (requiredValueFields == null) {
            throw new IllegalException("minValueFieldTypes is null,please init first");
        }
        if (valueSpecs == null) {
            throw new IllegalException("minFieldTypes is null,please init first");
        }
    }

    /**
     * Counts distinct required patterns among the header's matches, so a duplicated column counts
     * once. With two required fields, a header matching only one of them gives 1 < 2 and returns
     * false.
     */
    public boolean hasRequiredHeaders(RowMatches rowMatches) {
        ArrayMap<HeaderPattern, Integer> patternMap = new ArrayMap<>();
        List<ColumnMatch> matches = rowMatches.matches;
        if (matches != null) {
            for (ColumnMatch match : matches) {
                if(requiredFields.contains(match.spec.pattern)){
                    patternMap.put(match.spec.pattern, 1);
                }
            }
        }
        return patternMap.size() >= requiredFields.size();
    }

    /**
     * Validation comes first so findHeaderRow and the predicates it may call can rely on the field
     * lists being non-null.
     */
    protected void initHeader() throws IllegalException {
        // 检验数据
        validateFields();
        headerInfo = findHeaderRow();
    }

    protected void buildDataRows() {
        if (headerInfo != null) {
            dataRows = createDataRows(headerInfo);
        }
    }

    protected abstract RowMatches findHeaderRow() throws IllegalException;

    protected abstract List<RowCells> createDataRows(RowMatches headerInfo);

    protected abstract List<T> createResults() throws IllegalException;

    public List<HeaderPattern> getRequiredFields() {
        return requiredFields;
    }

    public List<HeaderPattern> getRequiredValueFields() {
        return requiredValueFields;
    }

    public List<FieldSpec> getValueSpecs() {
        return valueSpecs;
    }

    public List<T> getResults() {
        return results;
    }

    public boolean hasResults() {
        return results != null && results.size() > 0;
    }

    /**
     * Counts string cells in required columns whose value matches that column's header regex,
     * which is true for a row that repeats the header texts. Every matching cell counts, and an
     * empty requiredFields makes every row return true.
     */
    public boolean hasRequiredCells(RowCells rowCells) {
        int titleCount = 0;
        List<CellValue> cells = rowCells.cells;
        if (cells != null) {
            for (CellValue cellValue : cells) {
                if (cellValue instanceof StringCellValue) {
                    StringCellValue strCell = (StringCellValue) cellValue;
                    String strValue = strCell.value;
                    if (requiredFields.contains(strCell.column) && !TextUtils.isEmpty(strValue) &&
                            strValue.matches(strCell.column.getPattern())) {
                        titleCount++;
                    }
                }
            }
        }
        return titleCount >= requiredFields.size();
    }

    /**
     * True when each required value pattern is filled in at least one cell, as
     * CellValue.isFilledFor reports; with an empty requiredValueFields it always returns true.
     */
    public boolean hasRequiredValueCells(RowCells rowCells) {
        ArrayMap<HeaderPattern, Integer> valueMap = new ArrayMap<>();

        List<CellValue> cells = rowCells.cells;
        if (cells != null) {
            for (CellValue cellVal : cells) {
                for (HeaderPattern title : requiredValueFields) {
                    if (cellVal.isFilledFor(title)) {
                        valueMap.put(title, 1);
                    }
                }
            }
        }
        return valueMap.size() >= requiredValueFields.size();
    }

    /**
     * initHeader must run before buildDataRows, which uses headerInfo; createResults then sees
     * dataRows null when no header was found.
     */
    public void load() throws IllegalException {
        initHeader();
        buildDataRows();
        results = createResults();
    }
}
