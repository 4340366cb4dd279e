/*
 * Parses a client order sheet into per-customer groups of order lines. findHeaderRow picks the
 * header row by matching cell text against the valueSpecs patterns. createDataRows turns each
 * later raw row into typed cells keyed by the matched header columns. createResults reads the
 * inherited dataRows list, treating null as no rows, resolves each row's customer against stored
 * consumption details and groups the lines by prize id. A row whose customer cannot be resolved,
 * or whose product or unit cell is empty, aborts the whole parse with an IllegalException.
 */
package com.evvilio.zennedor.common.file.excelx;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.ParsedGClientOrderTableA;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.ParseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * The column specs for this sheet type are fixed in the constructor, and each parsing step is an
 * override of MinFieldImportSheet.
 */
public class ClientOrderParser extends MinFieldImportSheet<ParsedGClientOrderTableA.ParsedClientItem> {


    public ClientOrderParser(Context context, Long teamId, String sheetName,
                             List<Map<Integer, Object>> rawRows) {
        super(context, teamId, sheetName, rawRows);
        // These are the header columns the sheet must have; remark and the three yes/no flag
        // columns are not among them and may be absent.
        requiredFields = Arrays.asList(
                HeaderPattern.customerNameTitle,
                HeaderPattern.productNameTitle,
                HeaderPattern.unitTitle,
                HeaderPattern.quantityTitle
        );

        // These are the columns whose cells are checked for values when createDataRows filters
        // data rows.
        requiredValueFields = Arrays.asList(
                HeaderPattern.productNameTitle,
                HeaderPattern.unitTitle
        );

        // Each spec pairs a header pattern with the cell types it accepts and the type it converts
        // to. findHeaderRow tries the specs in this list order, and a header cell takes the first
        // pattern it matches. Quantity accepts text or numbers and becomes a Double, so "12.5" and
        // 12.5 both yield 12.5; remark also accepts numbers and turns 3.0 into the text "3.0".
        valueSpecs = Arrays.asList(
                new FieldSpec(HeaderPattern.customerNameTitle,
                        Arrays.asList(DataTypeEnum.StringType),
                        DataTypeEnum.StringType),
                new FieldSpec(HeaderPattern.productNameTitle,
                        Arrays.asList(DataTypeEnum.StringType),
                        DataTypeEnum.StringType),
                new FieldSpec(HeaderPattern.unitTitle,
                        Arrays.asList(DataTypeEnum.StringType),
                        DataTypeEnum.StringType),
                new FieldSpec(HeaderPattern.quantityTitle,
                        Arrays.asList(DataTypeEnum.StringType, DataTypeEnum.DoubleType),
                        DataTypeEnum.DoubleType),
                new FieldSpec(HeaderPattern.remarkTitle,
                        Arrays.asList(DataTypeEnum.StringType, DataTypeEnum.DoubleType),
                        DataTypeEnum.StringType),
                new FieldSpec(HeaderPattern.standardWeightTitle,
                        Arrays.asList(DataTypeEnum.StringType),
                        DataTypeEnum.StringType),
                new FieldSpec(HeaderPattern.giftTitle,
                        Arrays.asList(DataTypeEnum.StringType),
                        DataTypeEnum.StringType),
                new FieldSpec(HeaderPattern.returnTitle,
                        Arrays.asList(DataTypeEnum.StringType),
                        DataTypeEnum.StringType)
        );
    }


    /**
     * Makes two passes over dataRows: the first collects customer names for a single database
     * query, the second builds order lines and groups them by the matched detail's prize id.
     * Results keep the order in which each customer first appears; rows A (qty 2), B (qty 1), A
     * (qty 3) give [A with 2 and 3, B with 1].
     */
    @Override
    protected List<ParsedGClientOrderTableA.ParsedClientItem>  createResults() throws IllegalException {
        List<ParsedGClientOrderTableA.ParsedClientItem> results = new ArrayList<>();

        // Holds distinct, non-empty customer names in sheet order; because this is a list, each
        // contains check is linear in the number of names.
        List<String> clientUserNames = new ArrayList<>();
        if (dataRows != null) {
            for (RowCells rowCells : dataRows) {
                CellValue cell = rowCells.findCell(HeaderPattern.customerNameTitle);
                if (cell instanceof StringCellValue) {
                    StringCellValue value = (StringCellValue) cell;
                    // skip "total" rows and duplicate names
                    if (!TextUtils.isEmpty(value.value) && !value.value.matches("合\\s*计") &&
                            !clientUserNames.contains(value.value))
                        clientUserNames.add(value.value);
                }
            }
        }

        List<WhereCondition> whereConditions = new ArrayList<>();
        // Only details for this team with mode 0 or 1 and a username equal to one of the collected
        // names are fetched.
        whereConditions.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));

        whereConditions.add(ConsumptionDetailDao.Properties.Username.in(clientUserNames));

        List<ConsumptionDetail> clientConsumptionDetailCandidates = DaoHelper.getInstance().findConsumptionDetails(teamId,
                whereConditions.toArray(new WhereCondition[0]));

        // Keyed by exact username; if two fetched details share a username, the later one from the
        // query replaces the earlier.
        ArrayMap<String, ConsumptionDetail> clientConsumptionDetailMap = new ArrayMap<>();

        // Groups lines by prize id rather than by username, so two customers that share a prize id
        // end up in one result item.
        ArrayMap<String, ParsedGClientOrderTableA.ParsedClientItem> resultMap = new ArrayMap<>();

        for (ConsumptionDetail consumptionDetail : clientConsumptionDetailCandidates){
            clientConsumptionDetailMap.put(consumptionDetail.getUsername(), consumptionDetail);
        }

        if (dataRows != null) {
            for (int i = 0; i < dataRows.size(); i++) {
                RowCells rowCells = dataRows.get(i);

                // These are per-row values; each flag stays false when its column is absent or not
                // marked yes.
                String clientName = null;
                String goodsName = null;
                String goodsUnit = null;
                Double quantity = null;
                String remark = null;
                boolean standardWeight = false;
                boolean gift = false;
                boolean returned = false;

                ConsumptionDetail consumptionDetail = null;
                if (rowCells.cells != null) {
                    for (CellValue cellValue : rowCells.cells) {
                        if (cellValue.column.equals(HeaderPattern.customerNameTitle)) {
                            // The customer spec converts to a string, so this is the trimmed text
                            // or null.
                            clientName = (String) cellValue.value;
                            consumptionDetail = findConsumptionDetail(cellValue,
                                    clientConsumptionDetailMap);
                            // an empty customer cell belongs to the nearest customer above it
                            if (consumptionDetail == null && TextUtils.isEmpty(clientName)) {
                                // Walks upward from the previous row and stops at the first row
                                // whose customer cell resolves. For example, if rows 5, 6 and 7
                                // exist and only row 5 names a known customer, all three attach to
                                // that customer. Reaching row 0 without a match leaves the detail
                                // null.
                                for (int k = i - 1; k < dataRows.size() && k >= 0; k--) {
                                    RowCells prevRowCells = dataRows.get(k);
                                    CellValue prevClientNameCell = prevRowCells.findCell(cellValue.column);
                                    consumptionDetail = findConsumptionDetail(prevClientNameCell,
                                            clientConsumptionDetailMap);
                                    if (consumptionDetail != null)
                                        break;
                                }
                            }
                            // A non-empty name not found among the fetched details, or an empty
                            // name with no resolvable customer above it, stops the whole import;
                            // the row and column in the message are 1-based.
                            if (consumptionDetail == null) {
                                throw new IllegalException(context.getString(R.string.error_no_consumption_name_for_value,
                                        TextUtils.isEmpty(clientName) ?
                                                cellValue.columnName :
                                                cellValue.columnName + "\"" + cellValue.value + "\"",
                                        (rowCells.rowIndex + 1),
                                        (cellValue.columnIndex + 1)));
                            }
                        } else if (cellValue.column.equals(HeaderPattern.productNameTitle)) {
                            // Empty product and unit cells are rejected here, after rows were
                            // already filtered, so the error points at the exact 1-based cell.
                            goodsName = (String) cellValue.value;
                            if (TextUtils.isEmpty(goodsName)) {
                                throw new IllegalException(context.getString(R.string.error_no_consumption_name_for_value,
                                        TextUtils.isEmpty(goodsName) ?
                                                cellValue.columnName :
                                                cellValue.columnName + "\"" + cellValue.value + "\"",
                                        (rowCells.rowIndex + 1),
                                        (cellValue.columnIndex + 1)));
                            }

                        } else if (cellValue.column.equals(HeaderPattern.unitTitle)) {
                            goodsUnit = (String) cellValue.value;
                            if (TextUtils.isEmpty(goodsUnit)) {
                                throw new IllegalException(context.getString(R.string.error_no_consumption_name_for_value,
                                        TextUtils.isEmpty(goodsUnit) ?
                                                cellValue.columnName :
                                                cellValue.columnName + "\"" + cellValue.value + "\"",
                                        (rowCells.rowIndex + 1),
                                        (cellValue.columnIndex + 1)));
                            }

                        } else if (cellValue.column.equals(HeaderPattern.quantityTitle)) {
                            // Quantity cells are built as DoubleCell, so this is a Double, or null
                            // when the text did not parse.
                            quantity = (Double) cellValue.value;
                        } else if (cellValue.column.equals(HeaderPattern.remarkTitle)) {
                            remark = (String) cellValue.value;
                        } else if (cellValue.column.equals(HeaderPattern.standardWeightTitle)) {
                            String sxa = (String) cellValue.value;
                            // A flag is set only when the trimmed text matches the yes pattern,
                            // ignoring case. Any other text, an empty cell or a number leaves it
                            // false, because a number arrives here as a string cell with a null
                            // value.
                            standardWeight = sxa != null && sxa.matches(HeaderPattern.yesTitle.getPattern());
                        } else if (cellValue.column.equals(HeaderPattern.giftTitle)) {
                            String zsa = (String) cellValue.value;
                            gift = zsa != null && zsa.matches(HeaderPattern.yesTitle.getPattern());
                        } else if (cellValue.column.equals(HeaderPattern.returnTitle)) {
                            String thga = (String) cellValue.value;
                            returned = thga != null && thga.matches(HeaderPattern.yesTitle.getPattern());
                        }
                    }
                }

                // Rows with a missing, unparsed, zero or negative quantity are dropped without
                // error, even though their customer, product and unit were already validated.
                if (quantity != null
                        && quantity > 0) {
                    ParsedGClientOrderTableA.ParsedClientItem clientItem =resultMap.get(consumptionDetail.getPrizeId());
                    // The first line for a prize id creates its group and appends it to results;
                    // later lines for that id only add rows, in sheet order.
                    if (clientItem == null) {
                        clientItem = new ParsedGClientOrderTableA.ParsedClientItem(consumptionDetail);
                        clientItem.rowItemList = new ArrayList<>();
                        resultMap.put(consumptionDetail.getPrizeId(), clientItem);
                        results.add(clientItem);
                    }
                    ParsedGClientOrderTableA.ParsedRowItem rowItem = new ParsedGClientOrderTableA.ParsedRowItem(goodsName,
                            goodsUnit, quantity, remark, standardWeight, gift, returned);
                    clientItem.rowItemList.add(rowItem);
                }
            }
        }
        return results;
    }


    /**
     * Rejects a sheet whose unit column sits left of its product column, and checks nothing when
     * either column is missing. If several matches share a header, the last one in the list is the
     * one compared.
     */
    private void validateColumnOrder(List<ColumnMatch> columnMatches) throws IllegalException {
        ColumnMatch productColumn = null;
        ColumnMatch unitColumn = null;
        for (ColumnMatch columnMatch : columnMatches) {
            HeaderPattern header = columnMatch.spec.pattern;
            if (header == HeaderPattern.productNameTitle) {
                productColumn = columnMatch;
            } else if (header == HeaderPattern.unitTitle) {
                unitColumn = columnMatch;
            }
        }
        if (productColumn != null && unitColumn != null && unitColumn.columnIndex
                < productColumn.columnIndex) {
            throw new IllegalException(context.getString(R.string.error_unit_column_before_name_column,
                    unitColumn.text,
                    productColumn.text));
        }
    }

    /**
     * Scans every raw row and returns the match set of the chosen header row, or null when no row
     * has the required headers. A row with fewer cells than there are required fields is never
     * matched.
     */
    @Override
    protected RowMatches findHeaderRow() throws IllegalException {
        RowMatches matchedRow = null;

        for (int i = 0; i < rawRows.size(); i++) {
            Map<Integer, Object> rawRowCells = rawRows.get(i);
            if (rawRowCells.size() > 0) {
                RowMatches rowMatches = new RowMatches();
                if (rawRowCells.size() >= requiredFields.size()) {
                    // Cells are read by integer keys 0 to size-1. Each non-empty text cell is
                    // trimmed and tried against valueSpecs in order, and the first matching
                    // pattern claims the column.
                    for (int j = 0; j < rawRowCells.size(); j++) {
                        Object cellValue = rawRowCells.get(j);
                        for (FieldSpec fieldSpec : this.valueSpecs) {
                            if (!(cellValue instanceof String)) continue;

                            String strValue = (String) cellValue;
                            if (TextUtils.isEmpty(strValue)) continue;

                            strValue = strValue.trim();
                            String pattern = fieldSpec.pattern.getPattern();

                            if (strValue.matches(pattern)) {
                                ColumnMatch columnMatch = new ColumnMatch(fieldSpec);
                                // Stores capture group 1 of the pattern, the header text without
                                // surrounding spaces, as the column's display name used in error
                                // messages.
                                columnMatch.text = strValue.replaceFirst(pattern,
                                        "$1");
                                columnMatch.rawValue = cellValue;
                                columnMatch.columnIndex = j;
                                rowMatches.addMatch(columnMatch);
                                break;
                            }
                        }
                    }
                }

                if (hasRequiredHeaders(rowMatches)) {
                    rowMatches.rowIndex = i;
                    // The first qualifying row is taken and is replaced only by a qualifying row
                    // at most one index later. With header rows at 2 and 3 the result is row 3,
                    // and a later qualifying row at 10 is then ignored.
                    if (matchedRow == null || (rowMatches.rowIndex - matchedRow.rowIndex) <= 1) {
                        matchedRow = rowMatches;
                    }
                }
            }
        }
        if (matchedRow != null) {
            if (matchedRow.matches != null){
                // The matches are sorted with MatchIndexComparator before the row is returned.
                matchedRow.matches.sort(new ColumnMatch.MatchIndexComparator());

            }
        }

        return matchedRow;
    }

    /**
     * Returns true at the first non-empty text cell, in any row, that matches the client order
     * table title pattern; an empty list gives false.
     */
    public static boolean hasTitleRow(List<Map<Integer, Object>> rows) {
        for (int i = 0; i < rows.size(); i++) {
            Map<Integer, Object> rawRowCells = rows.get(i);
            if (rawRowCells.isEmpty()) continue;
            for (int j = 0; j < rawRowCells.size(); j++) {
                Object cellValue = rawRowCells.get(j);
                if (cellValue instanceof String
                        && !TextUtils.isEmpty((String) cellValue)
                        && ((String) cellValue).matches(GridItemType.GeneralClientOrderTableA.getTitlePattern()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Builds typed cells for every non-empty raw row below the header row, keeping only cells in
     * matched columns. Each kept row records its raw row index, which error messages later show
     * plus one.
     */
    @Override
    protected List<RowCells> createDataRows(RowMatches matchedRow) {
        List<RowCells> dataRows = new ArrayList<>();

        for (int i = 0; i < rawRows.size(); i++) {
            Map<Integer, Object> rawRowCells = rawRows.get(i);
            if (rawRowCells.size() > 0) {
                if (i > matchedRow.rowIndex) {
                    RowCells rowCells = new RowCells();
                    for (int j = 0; j < rawRowCells.size(); j++) {
                        Object cellValue = rawRowCells.get(j);
                        ColumnMatch matchedColumn = matchedRow.findMatch(j);
                        if (matchedColumn != null) {
                            String columnName = matchedColumn.text;
                            FieldSpec fieldSpec = matchedColumn.spec;
                            HeaderPattern fieldPattern = fieldSpec.pattern;
                            DataTypeEnum resultType = fieldSpec.resultType;
                            List<DataTypeEnum> sourceTypes = fieldSpec.acceptedTypes;

                            CellValue resultValue = null;

                            // Tries each accepted source type in turn. A String cell can only take
                            // the text branch and a Double cell only the number branch, so at most
                            // one branch assigns a value.
                            for (DataTypeEnum sourceType : sourceTypes) {
                                if (sourceType == DataTypeEnum.StringType && cellValue instanceof String) {
                                    String sValue = ((String) cellValue).trim();
                                    if (resultType == DataTypeEnum.StringType) {
                                        resultValue = new StringCellValue(columnName,
                                                fieldPattern,
                                                cellValue,
                                                sValue,
                                                matchedColumn.columnIndex);
                                    } else if (resultType == DataTypeEnum.DoubleType) {
                                        // Text that does not parse gives a DoubleCell holding null
                                        // rather than an error.
                                        Double dValue = ParseUtil.parseDoubleOrNull(sValue);
                                        resultValue = new DoubleCell(columnName,
                                                fieldPattern,
                                                cellValue,
                                                dValue,
                                                matchedColumn.columnIndex);
                                    }
                                } else if (sourceType == DataTypeEnum.DoubleType && cellValue instanceof Double) {
                                    Double dValue = (Double) cellValue;
                                    if (resultType == DataTypeEnum.StringType) {
                                        String sValue = String.valueOf(dValue);
                                        resultValue = new StringCellValue(columnName,
                                                fieldPattern,
                                                cellValue,
                                                sValue,
                                                matchedColumn.columnIndex);
                                    } else if (resultType == DataTypeEnum.DoubleType) {
                                        resultValue = new DoubleCell(columnName,
                                                fieldPattern,
                                                cellValue,
                                                dValue,
                                                matchedColumn.columnIndex);
                                    }
                                }
                            }

                            // A cell of an unaccepted type, such as a number in a text-only column
                            // or an empty cell, still yields a cell of the result type with a null
                            // value, so every matched column in the row gets a cell.
                            if (resultValue == null) {
                                if (resultType == DataTypeEnum.StringType) {
                                    resultValue = new StringCellValue(columnName,
                                            fieldPattern,
                                            cellValue,
                                            null,
                                            matchedColumn.columnIndex);
                                } else if (resultType == DataTypeEnum.DoubleType) {
                                    resultValue = new DoubleCell(columnName,
                                            fieldPattern,
                                            cellValue,
                                            null,
                                            matchedColumn.columnIndex);
                                }
                            }

                            if (resultValue != null) {
                                rowCells.addCell(resultValue);
                            }
                        }
                    }

                    // A row is kept only when hasRequiredCells returns false and
                    // hasRequiredValueCells returns true.
                    if (!hasRequiredCells(rowCells)) {
                        if (hasRequiredValueCells(rowCells)) {
                            rowCells.rowIndex = i;
                            dataRows.add(rowCells);
                        }
                    }
                }
            }
        }
        return dataRows;
    }

    /**
     * Looks up a customer by the exact, case-sensitive text of a string cell. A null cell, a
     * non-string cell, an empty name or an unknown name all give null.
     */
    public ConsumptionDetail findConsumptionDetail(CellValue cell,
                                                   ArrayMap<String, ConsumptionDetail> consumptionDetailMap) {
        ConsumptionDetail consumptionDetail = null;
        if (cell instanceof StringCellValue) {
            String clientName = ((StringCellValue) cell).value;
            if (!TextUtils.isEmpty(clientName)) {
                consumptionDetail = consumptionDetailMap.get(clientName);
            }
        }
        return consumptionDetail;
    }

    /**
     * Does the same lookup as findConsumptionDetail, but by product name in a goods map.
     */
    public GoodsItem findGoodsItem(CellValue cell,
                                   ArrayMap<String, GoodsItem> goodsItemMap) {
        GoodsItem goodsItem = null;
        if (cell instanceof StringCellValue) {
            String goodsName = ((StringCellValue) cell).value;
            if (!TextUtils.isEmpty(goodsName)) {
                goodsItem = goodsItemMap.get(goodsName);
            }
        }
        return goodsItem;
    }
}
