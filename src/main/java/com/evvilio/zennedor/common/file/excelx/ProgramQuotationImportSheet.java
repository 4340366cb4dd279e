/*
 * Imports a quotation sheet with one fixed product-name column and, to its right, one price column
 * per customer type named in the header. findHeaderRow takes the first row carrying the
 * product-name header, turns later text headers into literal columns, requires each to name a
 * known ItemInfo, and rejects a header with none. createDataRows converts the cells below it into
 * typed values, drops repeated title rows and rows with no price. createResults resolves product
 * names to stored GoodsItems and yields one RowItem per priced row. toPriceHistories turns every
 * price into a PriceHistory; failures throw IllegalException with 1-based row and column numbers.
 */
package com.evvilio.zennedor.common.file.excelx;

import static com.evvilio.zennedor.common.file.excelx.DataTypeEnum.DoubleType;
import static com.evvilio.zennedor.common.file.excelx.DataTypeEnum.StringType;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.TeamItem;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.response.data.AccountItem;

import app.util.ParseUtil;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProgramQuotationImportSheet extends AbstractImportSheet<ProgramQuotationImportSheet.RowItem>{
    /**
     * 商品名称正则表达式模板
     */
    public static HeaderPattern productNamePattern = new HeaderPattern("商品名称", "(?i)^\\s*((?:商\\s*品\\s*名\\s*称))\\s*$");

    /**
     * Customer types that dynamic header columns must match by name; when null, any dynamic column
     * fails the lookup.
     */
    private List<ItemInfo> itemInfos;

    /**
     * fixedSpecs holds only the product-name spec, and titleFields reuses its pattern so title
     * checks compare the same objects. The allSpecs list set here is replaced in prepareFields by
     * fixedSpecs plus the header's dynamic specs.
     */
    public ProgramQuotationImportSheet(Context context, Long teamId, String sheetName, List<Map<Integer, Object>> rawRows,List<ItemInfo> itemInfos) {
        super(context, teamId, sheetName, rawRows);
        this.itemInfos = itemInfos;
        fixedSpecs = Arrays.asList(
                //商品名称
                new FieldSpec(HeaderPattern.productNameTitle, Arrays.asList(StringType), StringType)
        );
        titleFields = new ArrayList<>();
        for (FieldSpec spec : fixedSpecs) {
            titleFields.add(spec.pattern);
        }
        allSpecs = Arrays.asList(
                //客户名称
                new FieldSpec(HeaderPattern.customerNameTitle, Arrays.asList(StringType), StringType),
                //商品名称
                new FieldSpec(HeaderPattern.productNameTitle, Arrays.asList(StringType), StringType),
                //辅助单位
                new FieldSpec(HeaderPattern.auxUnitTitle, Arrays.asList(StringType), StringType),
                //数量
                new FieldSpec(HeaderPattern.quantityTitle, Arrays.asList(StringType, DoubleType), DoubleType),
                //备注
                new FieldSpec(HeaderPattern.remarkTitle, Arrays.asList(StringType, DoubleType), StringType));
    }

    /**
     * Searches fixedSpecs only, so the product-name header is the one recognized field; it returns
     * the instance stored in fixedSpecs, which hasAllFixedHeaders needs, and null for any other
     * text.
     */
    private FieldSpec findSpec(String text) {
        for (FieldSpec spec : fixedSpecs) {
            if (text.matches(spec.pattern.getPattern())) {
                return spec;
            }
        }
        return null;
    }

    @Override
    protected List<RowItem> createResults() throws IllegalException {
        List<RowItem> results = new ArrayList<>();
        List<String> productNames = new ArrayList<>();
        if (dataRows != null) {
            for (RowCells rowCells : dataRows) {
                //商品名称
                CellValue val = rowCells.findCell(HeaderPattern.productNameTitle);
                if (val instanceof StringCellValue) {
                    StringCellValue strVal = (StringCellValue) val;
                    if (!TextUtils.isEmpty(strVal.value) && !productNames.contains(strVal.value)) {
                        productNames.add(strVal.value);
                    }
                }
            }
        }

        //名称与ItemInfo Map
        ArrayMap<String, ItemInfo> itemInfoMap = new ArrayMap<>();
        if (itemInfos != null) {
            for (ItemInfo itemInfo : itemInfos) {
                itemInfoMap.put(itemInfo.getName(), itemInfo);
            }
        }
        // The query is limited to this team and to general goods whose names are among the
        // collected product names.
        List<GoodsItem> goodsItems = DaoHelper.getInstance().queryGoodsItems(teamId, GoodsItem.AdModeType.GeneralGoods.getValue(),
                GoodsItemDao.Properties.Name.in(productNames));
        ArrayMap<String, GoodsItem> goodsItemMap = new ArrayMap<>();
        // Goods are matched by exact name; for duplicate names the last item returned wins.
        for (GoodsItem goodsItem : goodsItems) {
            goodsItemMap.put(goodsItem.getName(), goodsItem);
        }
        //每行数据
        if (dataRows != null) {
            for (int row = 0; row < dataRows.size(); row++) {
                RowCells rowCells = dataRows.get(row);
                List<CellItem> cellItems = new ArrayList<>();
                GoodsItem goodsItem = null;
                String productName = null;
                if (rowCells.cells != null) {
                    for (CellValue cellValue : rowCells.cells) {
                        if (cellValue.column.equals(HeaderPattern.productNameTitle)) { //商品名称
                            // The product-name spec converts to StringType, so the value is a
                            // String, or null when the raw cell was not text.
                            productName = (String) cellValue.value;
                            goodsItem = findGoodsItem(cellValue, goodsItemMap);
                            if (goodsItem == null) {
                                // For an empty name the message shows only the column header;
                                // otherwise the header is followed by the quoted value, so a
                                // header X and the value Tea give X"Tea".
                                String errorInfo = TextUtils.isEmpty(productName) ? cellValue.columnName :
                                        cellValue.columnName + "\"" + cellValue.value + "\"";
                                // Row and column indexes are zero-based, so adding 1 gives the
                                // numbers a user sees in the sheet.
                                throw new IllegalException(context.getString(R.string.err_import_goods, errorInfo, rowCells.rowIndex + 1, cellValue.columnIndex + 1));
                            }
                        } else if (cellValue.column.literal) { //动态列
                            // Dynamic specs convert to DoubleType, so this is a Double; a blank or
                            // non-numeric price gives null and the cell is skipped without error.
                            Double val = (Double) cellValue.value;
                            if (val != null) {
                                ItemInfo itemInfo = itemInfoMap.get(cellValue.columnName);
                                if (itemInfo == null) {
                                    String errorInfo = cellValue.columnName + "客户类型";
                                    throw new IllegalException(context.getString(R.string.err_import_customer_type, errorInfo, rowCells.rowIndex + 1, cellValue.columnIndex + 1));
                                }
                                cellItems.add(new CellItem(itemInfo, val));
                            }
                        }
                    }
                }
                // Rows with a product but no price are left out of the results.
                if (cellItems.size() > 0) {
                    results.add(new RowItem(goodsItem, productName, cellItems));
                }
            }
        }
        return results;
    }

    @Override
    protected RowMatches findHeaderRow() throws IllegalException {
        RowMatches headerRow = null;
        for (int row = 0; row < rawRows.size(); row++) {
            Map<Integer, Object> rowData = rawRows.get(row);
            if (rowData.size() > 0) {
                RowMatches rowMatches = new RowMatches();
                // With a single fixed spec, every non-empty row is examined.
                if (rowData.size() >= fixedSpecs.size()) {
                    boolean foundTitle = false;
                    // Columns are read by index 0 through size()-1, so only keys in that range are
                    // visited.
                    for (int col = 0; col < rowData.size(); col++) {
                        Object value = rowData.get(col);
                        if (value instanceof String) {
                            String strVal = (String) value;
                            if (TextUtils.isEmpty(strVal)) {
                                continue;
                            }
                            strVal = strVal.trim();
                            FieldSpec spec = findSpec(strVal);
                            if (spec != null) {
                                // Text headers before the product-name column are ignored; only
                                // those after it become price columns. A row [No., product-name
                                // header, VIP, Retail] yields the fixed match plus literal columns
                                // VIP and Retail.
                                foundTitle = true;
                                ColumnMatch match = new ColumnMatch(spec);
                                // Keeps capture group 1 of the header pattern as the column text,
                                // so the pattern must define at least one group or replaceFirst
                                // throws.
                                match.text = strVal.replaceFirst(spec.pattern.getPattern(), "$1");
                                match.rawValue = value;
                                match.columnIndex = col;
                                //列信息对象
                                rowMatches.addMatch(match);
                            } else {
                                if (foundTitle) {
                                    // Price columns accept text or numbers and always convert to
                                    // Double.
                                    ColumnMatch match = new ColumnMatch(new FieldSpec(HeaderPattern.ofLiteral(strVal)
                                            , Arrays.asList(StringType, DoubleType), DoubleType));
                                    match.text = strVal;
                                    match.rawValue = value;
                                    match.columnIndex = col;
                                    rowMatches.addMatch(match);
                                }
                            }
                        }
                    }
                }
                //是否包含固定字段
                if (hasAllFixedHeaders(rowMatches)) {
                    headerRow = rowMatches;
                    headerRow.rowIndex = row;
                    break;
                }
            }
        }
        if (headerRow != null) {
            //名称与ItemInfo Map
            ArrayMap<String, ItemInfo> itemInfoMap = new ArrayMap<>();
            if (itemInfos != null) {
                for (ItemInfo itemInfo : itemInfos) {
                    itemInfoMap.put(itemInfo.getName(), itemInfo);
                }
            }
            int dynCount = 0;
            List<ColumnMatch> matches = headerRow.matches;
            if (matches != null) {
                Collections.sort(matches, new ColumnMatch.MatchIndexComparator());
                for (ColumnMatch match : headerRow.matches) {
                    if (match.spec.pattern.literal) {
                        dynCount++;
                        // Each price column header must equal the name of a known customer type;
                        // the first unknown one fails the import and reports the header row and
                        // column, 1-based.
                        ItemInfo itemInfo = itemInfoMap.get(match.text);
                        if (itemInfo == null) {
                            String errorInfo = match.text + "客户类型";
                            throw new IllegalException(context.getString(R.string.err_import_customer_type, errorInfo, headerRow.rowIndex + 1, match.columnIndex + 1));
                        }
                    }
                }
            }
            // A header with a product column but no price columns gives a null header, so
            // prepareFields skips dynamic setup, dataRows stays null and the results come out
            // empty.
            if (dynCount == 0) {
                //如果没有动态列，则无效
                headerRow = null;
            }
        }
        return headerRow;
    }

    /**
     * Returns null for non-string cells, empty names and names absent from the map; matching is on
     * the exact cell text.
     */
    protected GoodsItem findGoodsItem(CellValue cellValue, ArrayMap<String, GoodsItem> goodsItemMap) {
        GoodsItem goodsItem = null;
        if (cellValue instanceof StringCellValue) {
            String productName = ((StringCellValue) cellValue).value;
            if (!TextUtils.isEmpty(productName)) {
                goodsItem = goodsItemMap.get(productName);
            }
        }
        return goodsItem;
    }

    /**
     * Meant to be used after parse; it yields one PriceHistory per customer-type price in every
     * RowItem. The operator fields are set only for the shopkeeper type or for a clerk with an
     * account item; otherwise they stay unset.
     */
    public List<PriceHistory> toPriceHistories() {
        List<ProgramQuotationImportSheet.RowItem> rows = getResults();
        String type = PlatformPreference.INSTANCE.getClerkType();
        AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();

        List<PriceHistory> results = new ArrayList<>();
        if (rows != null) {
            for (ProgramQuotationImportSheet.RowItem rowItem : rows) {
                if (rowItem.cells != null) {
                    for (ProgramQuotationImportSheet.CellItem cellItem : rowItem.cells) {
                        // The int cast drops any fractional part of the value that
                        // OrderDisplayHelper.roundWeightUp returns for the goods unit.
                        Integer roundedPrice = (int) OrderDisplayHelper.roundWeightUp(rowItem.goodsItem.getUnit(), cellItem.price);
                        PriceHistory history = new PriceHistory();
                        history.gid = rowItem.goodsItem.getMid();
                        history.priceType = TeamItem.PriceType.PRICE_FIX.getValue();
                        history.time = System.currentTimeMillis();
                        history.price = roundedPrice;
                        // The history's team fields take the customer type's name and item id.
                        history.teamName = cellItem.item.name;
                        history.teamId = cellItem.item.itemId;
                        if (type.equals("shopkeeper")) {
                            history.opName = context.getString(R.string.merchant);
                            history.opSn = PlatformPreference.INSTANCE.getUserId();
                        } else if (type.equals("clerk") && accountItem != null) {
                            history.opName = accountItem.name;
                            history.opSn = accountItem.employeeId;
                        }
                        history.opmode = PriceHistory.OpMode.AUTO.getDescribe();
                        history.latest = true;
                        results.add(history);
                    }
                }
            }
        }
        return results;
    }

    @Override
    protected List<RowCells> createDataRows(RowMatches headerInfo) {
        List<RowCells> dataRows = new ArrayList<>();
        for (int row = 0; row < rawRows.size(); row++) {
            Map<Integer, Object> rowData = rawRows.get(row);
            if (rowData.size() > 0 && row > headerInfo.rowIndex) {
                RowCells rowCells = new RowCells();
                for (int col = 0; col < rowData.size(); col++) {
                    Object value = rowData.get(col);
                    ColumnMatch match = headerInfo.findMatch(col);
                    if (match == null) {
                        continue;
                    }
                    String name = match.text;
                    FieldSpec spec = match.spec;
                    HeaderPattern column = spec.pattern;
                    DataTypeEnum resultType = spec.resultType;
                    List<DataTypeEnum> accepted = spec.acceptedTypes;

                    //获取单元格值对象
                    CellValue cellValue = null;
                    // A value is either a String or a Double, so at most one branch matches
                    // whatever the order of the accepted types.
                    for (DataTypeEnum acceptType : accepted) {
                        if (acceptType == StringType && value instanceof String) {
                            //字符串类型
                            String valueText = ((String) value).trim();
                            if (resultType == StringType) {
                                cellValue = new StringCellValue(name, column, value, valueText, match.columnIndex);
                            } else if (resultType == DoubleType) {
                                Double valueDouble = ParseUtil.parseDoubleOrNull(valueText);
                                cellValue = new DoubleCell(name, column, value, valueDouble, match.columnIndex);
                            }
                        } else if (acceptType == DoubleType && value instanceof Double) {
                            //Double类型
                            Double valueDouble = (Double) value;
                            if (resultType == StringType) {
                                String valueText = String.valueOf(valueDouble);
                                cellValue = new StringCellValue(name, column, value, valueText, match.columnIndex);
                            } else if (resultType == DoubleType) {
                                cellValue = new DoubleCell(name, column, value, valueDouble, match.columnIndex);
                            }
                        }
                    }
                    //不符合指定类型，实例化空对象
                    if (cellValue == null) {
                        // A value of an unaccepted type or a null value still yields an empty cell
                        // that keeps the raw value, so a numeric product name becomes a
                        // StringCellValue with a null value.
                        if (resultType == StringType) {
                            //字符串类型的空对象
                            cellValue = new StringCellValue(name, column, value, null, match.columnIndex);
                        } else if (resultType == DoubleType) {
                            cellValue = new DoubleCell(name, column, value, null, match.columnIndex);
                        }
                    }
                    //添加到相应的组
                    if (cellValue != null) {
                        rowCells.addCell(cellValue);
                    }
                }
                //移除标题行
                if (!hasTitleCells(rowCells) && hasRequiredCells(rowCells)) {
                    rowCells.rowIndex = row;
                    dataRows.add(rowCells);
                }
            }
        }
        return dataRows;
    }

    /**
     * 是否解析出商品名称（标题行）
     */
    public static boolean hasProductNameHeader(List<Map<Integer, Object>> rawRows) {
        for (int row = 0; row < rawRows.size(); row++) {
            Map<Integer, Object> rowData = rawRows.get(row);
            if (!rowData.isEmpty()) {
                for (int col = 0; col < rowData.size(); col++) {
                    Object value = rowData.get(col);
                    if (value instanceof String) {
                        String strVal = (String) value;
                        if (!TextUtils.isEmpty(strVal) &&
                                strVal.matches(HeaderPattern.quoteImportTitle.getPattern())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * One price for one customer type, made Parcelable so results can travel in a Parcel.
     */
    public static class CellItem implements Parcelable {
        public ItemInfo item;
        public double price;

        public CellItem(ItemInfo item, double price) {
            this.item = item;
            this.price = price;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.item, flags);
            dest.writeDouble(this.price);
        }

        protected CellItem(Parcel in) {
            this.item = in.readParcelable(ItemInfo.class.getClassLoader());
            this.price = in.readDouble();
        }

        /**
         * Parcelable requires this CREATOR; RowItem's createTypedArrayList uses it to rebuild its
         * cells.
         */
        public static final Parcelable.Creator<CellItem> CREATOR = new Parcelable.Creator<CellItem>() {
            @Override
            public CellItem createFromParcel(Parcel source) {
                return new CellItem(source);
            }

            @Override
            public CellItem[] newArray(int size) {
                return new CellItem[size];
            }
        };
    }

    /**
     * One imported row: the matched goods, the product name text and its prices per customer type.
     */
    public static class RowItem implements Parcelable {
        public GoodsItem goodsItem;
        public String productName;
        public List<CellItem> cells;

        public RowItem(GoodsItem goodsItem, String productName, List<CellItem> cells) {
            this.goodsItem = goodsItem;
            this.productName = productName;
            this.cells = cells;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.goodsItem, flags);
            dest.writeString(this.productName);
            dest.writeTypedList(this.cells);
        }

        protected RowItem(Parcel in) {
            this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
            this.productName = in.readString();
            this.cells = in.createTypedArrayList(CellItem.CREATOR);
        }

        public static final Parcelable.Creator<RowItem> CREATOR = new Parcelable.Creator<RowItem>() {
            @Override
            public RowItem createFromParcel(Parcel source) {
                return new RowItem(source);
            }

            @Override
            public RowItem[] newArray(int size) {
                return new RowItem[size];
            }
        };
    }
}
