/*
 * Base class that turns raw sheet rows, each a map from column index to cell object, into typed
 * results. parse() first checks that the subclass set fixedSpecs and titleFields, then asks the
 * subclass for the header row. It collects the header's literal-pattern columns as dynamicSpecs
 * and merges them after fixedSpecs into allSpecs. It then has the subclass build data rows below
 * the header and convert them into results. The helper predicates let subclasses test whether a
 * header has every fixed column, whether a row repeats the titles, and whether a row carries
 * values.
 */
package com.evvilio.zennedor.common.file.excelx;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.IllegalException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractImportSheet<T> {
    protected Long teamId;
    /**
     * Sheet rows as maps from zero-based column index to the raw cell object.
     */
    protected List<Map<Integer, Object>> rawRows;
    protected List<RowCells> dataRows;
    protected List<T> results;
    protected Context context;
    protected String sheetName;
    /**
     * Matched header row; null when findHeaderRow finds none, and then no data rows are built.
     */
    protected RowMatches headerInfo;
    /**
     * Literal-pattern specs taken from the header row in prepareFields; hasRequiredCells iterates
     * it, so it is only usable once a header was found.
     */
    protected List<FieldSpec> dynamicSpecs;
    protected List<FieldSpec> allSpecs;
    protected List<FieldSpec> fixedSpecs;
    /**
     * Header patterns that title checks count; subclasses set it together with fixedSpecs before
     * parse, or validateFixedFields throws.
     */
    protected List<HeaderPattern> titleFields;
    /**
     * 固定列
     */
    public static final int MODE_FIXED = 1;
    /**
     * 固定列+动态列
     */
    public static final int MODE_DYNAMIC = 2;

    /**
     * Only stores the inputs; the subclass constructor must fill fixedSpecs and titleFields before
     * parse is called.
     */
    public AbstractImportSheet(Context context, Long teamId, String sheetName, List<Map<Integer, Object>> rawRows) {
        this.context = context;
        this.teamId = teamId;
        this.sheetName = sheetName;
        this.rawRows = rawRows;
    }

    protected void validateDynamicFields() throws IllegalException {
        if (dynamicSpecs == null) {
            throw new IllegalException("dynRequireFieldTypes is null,please init first");
        }
        if (allSpecs == null) {
            throw new IllegalException("minFieldTypes is null,please init first");
        }
    }

    protected void validateFixedFields() throws IllegalException {
        if (fixedSpecs == null) {
            throw new IllegalException("fixRequireFieldTypes is null,please init first");
        }
        if (titleFields == null) {
            throw new IllegalException("fixMinTitleFieldTypes is null,please init first");
        }
    }

    /**
     * Order matters: buildDataRows needs headerInfo from prepareFields, and createResults reads
     * dataRows, which stays null when no header was found.
     */
    public void parse() throws IllegalException {
        prepareFields();
        buildDataRows();
        results = createResults();
    }

    /**
     * Dynamic specs and allSpecs are replaced only when a header row exists; otherwise they keep
     * whatever the subclass set.
     */
    protected void prepareFields() throws IllegalException {
        // 检验数据
        validateFixedFields();
        headerInfo = findHeaderRow();
        if (headerInfo != null) {
            //动态列
            List<FieldSpec> literalSpecs = new ArrayList<>();
            List<ColumnMatch> matches = headerInfo.matches;
            if (matches != null) {
                for (ColumnMatch match : matches) {
                    FieldSpec spec = match.spec;
                    // Literal patterns mark header columns that are not predefined fixed fields.
                    if (spec.pattern.literal) {
                        literalSpecs.add(spec);
                    }
                }
            }
            dynamicSpecs = literalSpecs;
            allSpecs = new ArrayList<>();
            // Fixed specs come first, then the header's literal columns, so one fixed spec plus
            // two literal columns gives three entries.
            allSpecs.addAll(fixedSpecs);
            allSpecs.addAll(dynamicSpecs);
            // 检验数据
            validateDynamicFields();
        }
    }

    protected void buildDataRows() {
        if (headerInfo != null) {
            dataRows = createDataRows(headerInfo);
        }
    }

    protected abstract RowMatches findHeaderRow() throws IllegalException;

    protected abstract List<RowCells> createDataRows(RowMatches headerInfo);

    protected abstract List<T> createResults() throws IllegalException;

    protected List<FieldSpec> getFixedSpecs() {
        return fixedSpecs;
    }

    protected List<FieldSpec> getAllSpecs() {
        return allSpecs;
    }

    public List<T> getResults() {
        return results;
    }

    public boolean hasResults() {
        return results != null && results.size() > 0;
    }

    /**
     * Counts string cells in title columns whose value itself matches that column's header regex,
     * so a header row repeated lower in the sheet returns true. Each matching cell counts, even
     * two in one column, and an empty titleFields makes every row return true.
     */
    protected boolean hasTitleCells(RowCells rowCells) {
        int titleCount = 0;
        List<CellValue> cells = rowCells.cells;
        if (cells != null) {
            for (CellValue cellValue : cells) {
                if (cellValue instanceof StringCellValue) {
                    StringCellValue strCell = (StringCellValue) cellValue;
                    String strValue = strCell.value;
                    if (titleFields.contains(strCell.column) && !TextUtils.isEmpty(strValue) &&
                            strValue.matches(strCell.column.getPattern())) {
                        titleCount++;
                    }
                }
            }
        }
        return titleCount >= titleFields.size();
    }

    /**
     * Collects the distinct patterns of matches whose spec is in fixedSpecs; FieldSpec has no
     * equals override, so only the very instances held in fixedSpecs count. With one fixed spec, a
     * header that carries it once or twice gives a map of size 1 and returns true.
     */
    public boolean hasAllFixedHeaders(RowMatches rowMatches) {
        ArrayMap<HeaderPattern, Integer> patternMap = new ArrayMap<>();
        List<ColumnMatch> matches = rowMatches.matches;
        if (matches != null) {
            for (ColumnMatch match : matches) {
                if (fixedSpecs.contains(match.spec)) {
                    patternMap.put(match.spec.pattern, 1);
                }
            }
        }
        return patternMap.size() >= fixedSpecs.size();
    }

    /**
     * True when each title pattern is filled in some cell and at least one dynamic column is
     * filled, as CellValue.isFilledFor reports. It needs dynamicSpecs set by prepareFields.
     */
    protected boolean hasRequiredCells(RowCells rowCells) {
        ArrayMap<HeaderPattern, Integer> titleFound = new ArrayMap<>();
        ArrayMap<HeaderPattern, Integer> literalSpecs = new ArrayMap<>();

        List<CellValue> cells = rowCells.cells;
        if (cells != null) {
            for (CellValue cellVal : cells) {
                for (HeaderPattern title : titleFields) {
                    if (cellVal.isFilledFor(title)) {
                        titleFound.put(title, 1);
                    }
                }
                for (FieldSpec spec : dynamicSpecs) {
                    if (cellVal.isFilledFor(spec.pattern)) {
                        literalSpecs.put(spec.pattern, 1);
                    }
                }
            }
        }
        return titleFound.size() >= titleFields.size() && literalSpecs.size() > 0;
    }
}
