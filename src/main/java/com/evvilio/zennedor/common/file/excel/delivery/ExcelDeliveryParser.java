/*
 * Turns spreadsheet rows, each a map from column index to cell value, into delivery-order
 * sections, then into ParsedDeliveryOrder objects. parseSections calls splitSections to cut the
 * rows at repeated title rows. It then runs parseSection on each section, which uses detectHeaders
 * for the order fields, findBestHeaderRow to locate the column titles and buildRecords to read
 * item rows. The first section with a filled header and a column layout is cloned and handed to
 * later sections that lack their own. buildOrdersFromSections reads the resulting sheets into
 * orders, while buildOrdersFromAi converts AI-parsed orders through convertGoodsItem.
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
import com.evvilio.zennedor.model.StartAndEnd;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.response.data.OrderFromAiParse;
import com.evvilio.network.util.DateUtils;

import app.util.NumberFormatUtils;
import app.util.RegexUtils;
import app.util.UnitUtils;
import app.order.print.ConsumptionKeyBuilder;
import app.text.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 解析表格中的送货单数据，并转换为 {@link ParsedDeliveryOrder}。
 */
public class ExcelDeliveryParser {

    /**
     * Runs parseSection over each section from splitSections, drops sheets whose isValid is false,
     * and throws EmptyException if none remain. preHeader and preColumns are captured at most
     * once: from the first sheet that has a header with at least one filled field and a non-null
     * column layout. From then on they are offered to every later section as a fallback.
     */
    public static List<DeliveryData> parseSections(Context context, List<Map<Integer, Object>> list) throws EmptyException, IllegalException {
        List<DeliveryData> sections = splitSections(list);
        DeliverySheet.HeaderGroup preHeader = null;
        GridLayout preColumns = null;
        for (DeliveryData data : sections) {
            data.sheet = parseSection(context, data, preHeader, preColumns);
            // Once both fallbacks are set, this block never runs again, so later sheets cannot
            // replace them.
            if (preHeader == null && preColumns == null) {
                if (data.sheet.header != null && data.sheet.header.countFilled() > 0) {
                    if (data.sheet.rowItems != null) {
                        preHeader = data.sheet.header.clone();
                        preColumns = data.sheet.rowItems.clone();
                        // A locked layout makes parseSection scan rows from 0. A section that
                        // reuses these columns has no title row of its own to skip.
                        preColumns.locked = true;
                    }
                }
            }
        }
        // Removal goes through the iterator so the list can shrink while it is being traversed.
        Iterator<DeliveryData> iterator = sections.iterator();
        while (iterator.hasNext()) {
            DeliveryData data = iterator.next();
            if (!data.sheet.isValid()) {
                iterator.remove();
            }
        }
        if (sections.isEmpty()) {
            throw new EmptyException(context.getString(R.string.empty_exception_056d, 6));
        }
        return sections;
    }

    /**
     * Cuts the rows into sections at title rows. A title row is one whose only non-empty cell is a
     * string matching the DeliveryOrderType title pattern. The first title row never splits, so
     * any rows above it join the first section. Example with 20 rows and title rows at 0, 5 and
     * 12: the sections are [0,5), [5,12) and [12,20). With no title row the whole list is one
     * section. An empty list yields no sections.
     */
    public static List<DeliveryData> splitSections(List<Map<Integer, Object>> list) {
        Stack<Integer> stack = new Stack<>();
        List<StartAndEnd> sectionList = new ArrayList<>();
        int matchCount = 0;
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {                           // 如果是第一行，则推入栈中作为第一个区间起始位置
                stack.push(i);
            }
            Map<Integer, Object> row = list.get(i);
            // Cells are read by key 0..size()-1, so a value stored under a key at or above size()
            // is never seen here.
            for (int j = 0; j < row.size(); j++) {
                Object item = row.get(j);
                if (item instanceof String) {
                    String s = (String) item;
                    if (!TextUtils.isEmpty(s)
                            && s.matches(GridItemType.DeliveryOrderType.getTitlePattern())
                            && isOtherCellsEmpty(row, j)) {
                        matchCount++;
                        // matchCount counts qualifying title rows across the sheet. A boundary is
                        // recorded from the second one on. That row closes the open section
                        // and starts the next one.
                        if (matchCount < 2) {    // 从第二个标题行起才拆分区间
                            continue;
                        }
                        // The stack holds just one open start index at a time: row 0 at first,
                        // then each splitting title row.
                        Integer first = stack.pop();
                        Integer second = i;
                        sectionList.add(new StartAndEnd(first, second));
                        stack.push(second);
                    }
                }
            }
            // The last row closes the open section with the exclusive end i+1. If the last row is
            // itself a splitting title row, the final section holds only that row.
            if (i == list.size() - 1) {             // 如果是最后一行，则弹出起始位置，组成最后一个区间
                Integer first = stack.pop();
                Integer second = i + 1;
                sectionList.add(new StartAndEnd(first, second));
            }
        }
        List<DeliveryData> data = new ArrayList<>();
        for (StartAndEnd sectionItem : sectionList) {
            DeliveryData deliveryData = new DeliveryData();
            // subList returns views backed by the caller's list, not copies.
            deliveryData.records = list.subList(sectionItem.start, sectionItem.end);
            data.add(deliveryData);
        }
        return data;
    }

    /**
     * 根据传入的数据部分，创建一个{@link DeliverySheet}对象。<p/>
     * 该方法通过检查数据部分中的记录来识别和填充交货单的各个部分，包括头部信息、商品行和商品列。
     * 在识别商品列时，会遍历所有记录并选择最佳的商品列配置。
     *
     * @param section DeliveryData 对象，包含交货单的数据部分。
     * @return 创建好的 {@link DeliverySheet} 对象。
     * @throws IllegalException 如果在解析过程中发现数据有不合法的地方将抛出此异常。
     */
    public static DeliverySheet parseSection(Context context, DeliveryData section, DeliverySheet.HeaderGroup pre, GridLayout preItems) throws IllegalException {
        DeliverySheet sheet = new DeliverySheet();
        DeliverySheet.HeaderGroup header = detectHeaders(section.records);
        // && binds tighter than ||. The section's own header is kept if it has an order
        // identifier, if there is no previous header, or if neither has an identifier and this one
        // has at least as many filled fields. Otherwise the previous header is reused. Example:
        // own header with 2 filled fields and no identifier, previous with 3 and no identifier, so
        // the previous one is used.
        if (header.hasOrderIdentifier() || pre == null || !pre.hasOrderIdentifier() && header.countFilled() >= pre.countFilled()) {
            sheet.header = header;
        } else {
            sheet.header = pre;
        }

        // FULL_COLUMNS lists every title that can be matched. deliveryTypes must all be present in
        // a title row and in a full item row. deliveryTypes1 is the smaller set that still
        // qualifies an item row.
        List<GridItemType> rowItemTypes = GridLayout.FULL_COLUMNS; //获得所有商品字段
        List<GridItemType> rowItemTypes1 = GridItemType.deliveryTypes;
        List<GridItemType> rowItemTypes2 = GridItemType.deliveryTypes1;
        GridLayout layout = findBestHeaderRow(context, section.records, rowItemTypes1, rowItemTypes);
        // The fallback layout is used only when this section has no qualifying title row of its
        // own.
        if (layout == null && preItems != null) {
            layout = preItems;
        }
        sheet.rowItems = layout;
        // With no layout, rows are not built and sheet.rows is left as created.
        if (sheet.rowItems == null) {
            return sheet;
        }
        // sortMode holds the row index of the chosen title row, so item rows start just below it.
        // Example: title at row 2 gives startRow 3. A locked, borrowed layout starts at 0.
        int startRow = sheet.rowItems.locked ? 0 : sheet.rowItems.sortMode + 1;
        List<RowGroup> rowList = buildRecords(section.records, startRow, sheet.rowItems, rowItemTypes1, rowItemTypes2);
        sheet.rows = rowList;
        return sheet;
    }

    // 除 index 外的单元格是否都为空；出现非文本值即视为不空
    private static boolean isOtherCellsEmpty(Map<Integer, Object> row, int index) {
        boolean isEmpty = true;
        for (Map.Entry<Integer, Object> item : row.entrySet()) {
            Object value = item.getValue();
            int i = item.getKey();
            if (i == index) {
                continue;
            }
            boolean cellEmpty = false;
            if (value == null || value instanceof String) {
                String s = (String) value;
                cellEmpty = isEmpty && TextUtils.isEmpty(s);
            }
            isEmpty = cellEmpty;
        }
        return isEmpty;
    }

    // 检测 DeliverySheet 头部元素方法
    private static DeliverySheet.HeaderGroup detectHeaders(List<Map<Integer, Object>> records) {
        DeliverySheet.HeaderGroup header = new DeliverySheet.HeaderGroup();
        for (int i = 0; i < records.size(); i++) {
            Map<Integer, Object> row = records.get(i);
            for (int j = 0; j < row.size(); j++) {
                Object item = row.get(j);
                if (item instanceof String) {
                    String s = (String) item;
                    if (TextUtils.isEmpty(s)) continue;
                    if (TextUtils.isEmpty(header.deliveryOrderType.text) && s.matches(header.deliveryOrderType.getPattern())) {
                        header.deliveryOrderType.text = s.replaceFirst(header.deliveryOrderType.getPattern(), "$1");
                        continue;
                    }
                    if (TextUtils.isEmpty(header.orderNo.text) && s.matches(header.orderNo.getPattern())) {
                        header.orderNo.text = resolveCellValue(s, header.orderNo, j, row);
                        continue;
                    }
                    if (TextUtils.isEmpty(header.orderDate.text) && s.matches(header.orderDate.getPattern())) {
                        header.orderDate.text = resolveCellValue(s, header.orderDate, j, row);
                        continue;
                    }
                    if (TextUtils.isEmpty(header.deliveryDate.text) && s.matches(header.deliveryDate.getPattern())) {
                        header.deliveryDate.text = resolveCellValue(s, header.deliveryDate, j, row);
                        continue;
                    }
                }
            }
        }
        return header;
    }


    /**
     * 在给定的行记录中查找最佳的列内容匹配项。<p/>
     * 该方法遍历每一行记录，尝试根据 allTypes 中的模式匹配每个单元格，
     * 并统计成功匹配的数量。最终，如果某行的匹配结果完整且优于之前的最佳结果，则记录该行作为最佳匹配。
     *
     * @param records 交货单数据的行记录列表。
     * @return 返回匹配最佳商品条目列表的 {@link GridLayout} 对象。
     * @throws IllegalException 如果在匹配过程中发现数据有不合法的地方将抛出此异常。
     */
    private static GridLayout findBestHeaderRow(Context context, List<Map<Integer, Object>> records, List<GridItemType> requiredTypes, List<GridItemType> allTypes) throws IllegalException {
        GridLayout bestFit = null;
        for (int i = 0; i < records.size(); i++) {
            Map<Integer, Object> row = records.get(i);
            // Empty rows cannot be title rows and are skipped.
            if (row.size() <= 0) continue;
            GridLayout template = new GridLayout(allTypes);
            GridLayout candidate = new GridLayout(null);
            // A row with fewer cells than required types cannot hold all of them, so its candidate
            // stays empty.
            if (row.size() >= requiredTypes.size()){
                for (int j = 0; j < row.size(); j++) {
                    Object item = row.get(j);
                    // A cell gets the first template type, in allTypes order, whose pattern
                    // matches, and the break stops it matching a second one. The clone keeps group
                    // 1 as text and records the column in index.
                    for (GridCell entry : template.cells) {
                        if (item instanceof String) {
                            String s = (String) item;
                            if (!TextUtils.isEmpty(s) && s.matches(entry.getPattern())) {
                                GridCell gridCell = entry.clone();
                                gridCell.text = s.replaceFirst(entry.getPattern(), "$1");
                                gridCell.index = j;
                                candidate.cells.add(gridCell);
                                break;
                            }
                        }
                    }
                }
            }

            // When two or more cells matched the same type, each one must be moved to a type from
            // TitleConflictType's pairs for that type, with each pair used at most once. Example:
            // two cells and pairs [P1, P2]; if the first matches P1, the second may only match P2.
            // A cell left without a pair throws IllegalException, so one ambiguous title row
            // aborts the whole section.
            if (candidate.countFilled(allTypes) > 0) {
                //检测是否有相同的标题，而实际它们代表两种或两种以上的类型
                ArrayMap<GridItemType, List<GridCell>> typeMap = new ArrayMap<>();
                for (GridCell entry : candidate.cells) {
                    List<GridCell> list = typeMap.get(entry.type);
                    if (list == null) {
                        list = new ArrayList<>();
                        typeMap.put(entry.type, list);
                    }
                    list.add(entry);
                }
                for (Map.Entry<GridItemType, List<GridCell>> entry : typeMap.entrySet()) {
                    if (entry.getValue().size() >= 2) {
                        GridItemType type = entry.getKey();
                        List<GridCell> cells = entry.getValue();
                        List<TitleConflictType.ConflictPair> conflictPairs = TitleConflictType.getPairList(type);
                        List<TitleConflictType.ConflictPair> done = new ArrayList<>();
                        for (GridCell cell : cells) {
                            boolean suc = false;
                            if (conflictPairs != null) {
                                for (TitleConflictType.ConflictPair conflict : conflictPairs) {
                                    if (done.contains(conflict)) {
                                        continue;
                                    }
                                    if (cell.text.matches(conflict.pattern)) {
                                        cell.type = conflict.type;
                                        done.add(conflict);
                                        suc = true;
                                        break;
                                    }
                                }
                            }
                            if (!suc) {
                                throw new IllegalException(context.getString(R.string.illegal_exception_056e, context.getString(R.string.illegal_exception_0468)));
                            }
                        }
                    }
                }
            }

            // Only rows containing every required type can become the best fit.
            if (candidate.containsAllTypes(requiredTypes)) {
                // A TaxAmount column without a TaxRate column gets a placeholder TaxRate cell
                // inserted after it, whose text is the enum constant's name.
                if (candidate.containsType(GridItemType.TaxAmount) && !candidate.containsType(GridItemType.TaxRate)) {
                    GridCell gridCell = new GridCell(true, GridItemType.TaxRate);
                    gridCell.text = GridItemType.TaxRate.name();
                    candidate.insertAfter(GridItemType.TaxAmount, gridCell);
                }
                // sortMode is reused to store this title row's index. parseSection relies on that
                // to compute startRow.
                candidate.sortMode = i;
                // Rows are scanned top-down, and && binds tighter than ||. A candidate replaces
                // bestFit only if it lies at most 2 rows below it and either has more filled
                // types, or has the same count while bestFit is incomplete or the candidate is
                // complete. Example: bestFit at row 3 with 5 types; a row-4 candidate with 6 wins,
                // but a row-9 candidate with 8 does not, because 9-3 > 2.
                if (bestFit == null
                        || candidate.sortMode - bestFit.sortMode <= 2 //如果两个标题联系不紧密就不用承接前面的了
                        && (bestFit.countFilled(allTypes) < candidate.countFilled(allTypes)
                        || (bestFit.countFilled(allTypes) == candidate.countFilled(allTypes)
                        && (!bestFit.isComplete() || candidate.isComplete())))) { //或者与上一组标题一样完整，则用下面的
                    bestFit = candidate;
                }
            }
        }
        return bestFit;
    }

    /**
     * Returns capture group 1 of text. When that is empty, it returns the next column's string if
     * that is non-empty, so a label and its value can sit in separate cells. Example: a label cell
     * with an empty group and "A123" to its right gives "A123". Otherwise the empty group is
     * returned.
     */
    private static String resolveCellValue(String text, GridCell grid, int index, Map<Integer, Object> row) {
        String s = text.replaceFirst(grid.getPattern(), "$1");
        if (TextUtils.isEmpty(s)) {
            if (index + 1 < row.size()){
                Object item = row.get(index + 1);
                if (item instanceof String) {
                    String t = (String) item;
                    if (!TextUtils.isEmpty(t)) {
                        s = t;
                    }
                }
            }
        }
        return s;
    }

    //build商品基表记录
    private static List<RowGroup> buildRecords(List<Map<Integer, Object>> records, int startRow, GridLayout profileItems, List<GridItemType> itemTypes, List<GridItemType> minRowTypes) throws IllegalException {
        List<RowGroup> groups = new ArrayList<>();
        String departments = null;
        for (int i = 0; i < records.size(); i++) {
            Map<Integer, Object> row = records.get(i);
            if (row.size() <= 0) continue;
            boolean processed = false;
            // Rows above startRow skip item parsing but are still searched for a department,
            // because processed stays false.
            if (i >= startRow) {
                GridRowParser rowParser = new GridRowParser();
                //先提取整行所有有标题的商品信息
                if (row.size() >= itemTypes.size()) {
                    for (int j = 0; j < row.size(); j++) {
                        Object item = row.get(j);
                        //按列位置获取对应的标题单元格
                        GridCell templateCell = profileItems.getCellByIndex(j);
                        if (templateCell != null) {
                            if (item instanceof String) {
                                String s = (String) item;
                                if (!TextUtils.isEmpty(s)) {
                                    rowParser.setCellValueAt(templateCell.type, s, templateCell.index);
                                    continue;
                                }
                            }
                            // A numeric cell counts only in number columns, as its Double string
                            // form, e.g. 3.0 becomes "3.0".
                            if (item instanceof Double && GridItemType.numberTypes.contains(templateCell.type)) {
                                String s = String.valueOf((Double) item);
                                rowParser.setCellValueAt(templateCell.type, s, templateCell.index);
                                continue;
                            }
                        }
                    }
                }
                if (rowParser.countFilledCells() > 0) {
                    if (!rowParser.hasMatchingTitles(itemTypes)) {     //不是重复性的标题记录
                        // A row that names a location in the HsCode column is never a new item,
                        // even with all columns filled.
                        if ((rowParser.hasAllItemTypes(itemTypes) || rowParser.hasAllItemTypes(minRowTypes))
                                && !rowParser.matchesValue(GridItemType.HsCode, GridItemType.Locations.getTitlePattern())) {  //不是地区标题的记录
                            RowGroup group = new RowGroup(rowParser);
                            if (!TextUtils.isEmpty(departments)) {
                                group.header.setCellValue(GridItemType.Departments, departments);
                            }
                            groups.add(group);
                            processed = true;
                        } else if (groups.size() > 0) {      //作为上一条记录的分表行处理
                            RowGroup parent = groups.get(groups.size() - 1);
                            GridRowParser child = parent.header;
                            DeliverySheet.ExcelCell goodsQuantity = child.findCell(GridItemType.Quantity);
                            if (rowParser.hasNonEmptyValue(GridItemType.GoodsName) && rowParser.hasNonEmptyValue(GridItemType.Quantity)) {
                                DeliverySheet.ExcelCell goodsName = rowParser.findCell(GridItemType.GoodsName);
                                DeliverySheet.ExcelCell qty = rowParser.findCell(GridItemType.Quantity);
                                if (rowParser.matchesValue(GridItemType.HsCode, GridItemType.Locations.getTitlePattern())) {
                                    if (parent.rows == null) {
                                        parent.rows = new ArrayList<>();
                                    }
                                    if (parent.rows.isEmpty()) {
                                        GridRowParser subRow = new GridRowParser(child);
                                        subRow.setCellValueAt(GridItemType.Locations, goodsName.text, subRow.rows.size());
                                        subRow.setCellValueAt(GridItemType.Quantity, qty.text, goodsQuantity.columnIndex);
                                        parent.rows.add(subRow);
                                    }
                                } else if (parent.rows != null && parent.rows.size() > 0) {
                                    GridRowParser subRow = new GridRowParser(child);
                                    subRow.setCellValueAt(GridItemType.Locations, goodsName.text, subRow.rows.size());
                                    subRow.setCellValueAt(GridItemType.Quantity, qty.text, goodsQuantity.columnIndex);
                                    parent.rows.add(subRow);
                                }
                                processed = true;
                            }
                        }
                    }
                }
            }
            // The first cell matching the Departments text pattern wins. Its group 1, with
            // "&nbsp;" removed, applies to groups added after this row.
            if (!processed) {
                for (int j = 0; j < row.size(); j++) {
                    Object item = row.get(j);
                    if (item instanceof String) {
                        String cvi = (String) item;
                        if (!TextUtils.isEmpty(cvi) && cvi.matches(GridItemType.Departments.getTextPattern())) {
                            departments = cvi.replaceFirst(GridItemType.Departments.getTextPattern(), "$1");
                            departments = departments.replaceAll("&nbsp;", "");
                            break;
                        }
                    }
                }
            }
        }
        return groups;
    }

    /**
     * Builds one order per AI result and drops any order left with no valid items. A date parsed
     * to exactly the day start given by getTimeStartTime is shifted: the delivery date by bptm
     * hours, the order date by 72000 seconds (20 hours). Example: bptm 9 moves a day-start
     * delivery date by 32400 seconds.
     */
    public static List<ParsedDeliveryOrder> buildOrdersFromAi(ActivityBrief activity, Long taskId, List<OrderFromAiParse> pList, DataSources source) throws IllegalException {
        activity.getAid();
        long bptm = activity.getBptmX();
        List<ParsedDeliveryOrder> list = new ArrayList<>();
        ConsumptionDetail card = null;
        for (int i = 0; i < pList.size(); i++) {
            OrderFromAiParse orderAi = pList.get(i);
            ParsedDeliveryOrder order = new ParsedDeliveryOrder();
            List<ParsedDeliveryOrder.ParsedDeliveryItem> itemList = new ArrayList<>();
            if (!TextUtils.isEmpty(orderAi.deliveryDate)) {
                Date date = DateUtils.parseTime(orderAi.deliveryDate);
                if (date != null) {
                    long time = date.getTime() / 1000;
                    // getTimeStartTime is given milliseconds, so time is scaled by 1000 for the
                    // call and compared in seconds.
                    if (time == DateUtils.getTimeStartTime(1000 * time)) {
                        order.deliveryDate = time + 3600 * bptm;
                    } else {
                        order.deliveryDate = time;
                    }
                }
            }
            if (!TextUtils.isEmpty(orderAi.orderDate)) {
                Date date = DateUtils.parseTime(orderAi.orderDate);
                if (date != null) {
                    long time = date.getTime() / 1000;
                    if (time == DateUtils.getTimeStartTime(1000 * time)) {
                        order.orderDate = time + 72000L;
                    } else {
                        order.orderDate = time;
                    }
                }
            }
            order.orderNo = StringUtils.nullToEmpty(orderAi.po);
            order.departments = StringUtils.nullToEmpty(orderAi.department);
            order.orderNote = StringUtils.nullToEmpty(orderAi.oidRemark);
            order.dataSources = source;
            // The consumption detail is looked up only for the first order and reused for all
            // later ones. A failed lookup leaves every order with no card.
            if (i == 0) {
                ConsumptionDetail card2 = ConsumptionKeyBuilder.findConsumptionDetail(taskId, orderAi.pid, orderAi.branchId, orderAi.name);
                if (card2 != null) {
                    card = card2;
                }
            }
            order.cardInfo = card;
            // Each goods item goes through convertGoodsItem with true, so units are normalized,
            // and items failing isDeliveryConditionOk are discarded.
            for (OrderFromAiParse.AiPGoodsItem aiItem : orderAi.goodsList) {
                ParsedDeliveryOrder.ParsedDeliveryItem item = toValidItem(aiItem, true);
                if (item != null) {
                    itemList.add(item);
                }
            }
            if (!itemList.isEmpty()) {
                order.deliveryItemList = itemList;
                list.add(order);
            }
        }
        return list;
    }

    /**
     * Returns null when the converted item fails isDeliveryConditionOk. applyTaxRate only picks
     * whether convertGoodsItem normalizes the unit.
     */
    private static ParsedDeliveryOrder.ParsedDeliveryItem toValidItem(OrderFromAiParse.AiPGoodsItem aiItem, boolean applyTaxRate) {
        ParsedDeliveryOrder.ParsedDeliveryItem item = convertGoodsItem(aiItem, applyTaxRate);
        if (item.isDeliveryConditionOk()) {
            return item;
        }
        return null;
    }

    /**
     * Copies the AI goods fields into a new item. Fields that are null or empty are left as the
     * new item's defaults. convertTax controls only unit normalization through UnitUtils; the
     * tax-rate scaling always applies.
     */
    public static ParsedDeliveryOrder.ParsedDeliveryItem convertGoodsItem(OrderFromAiParse.AiPGoodsItem goodsItem, boolean convertTax) {
        ParsedDeliveryOrder.ParsedDeliveryItem item = new ParsedDeliveryOrder.ParsedDeliveryItem();
        if (!TextUtils.isEmpty(goodsItem.hsCode)) {
            item.hsCode = goodsItem.hsCode;
        }
        if (!TextUtils.isEmpty(goodsItem.goodsName)) {
            String originGoodsName = goodsItem.goodsName;
            // RegexUtils.replaceAllExcept receives a letter-run pattern, an empty replacement and
            // a pattern of unit words.
            String checkedGoodsName = RegexUtils.replaceAllExcept(originGoodsName, "\\s*[A-Za-z]+\\s*", "", "(?i)\\s*(kg|cm|box|each|ea|bag|g)\\s*");
            //去掉修饰词、字母数字和符号后若不含汉字，就取原字符串
            String clearedGoodsName1 = checkedGoodsName.replaceAll("餐厅|员工|蔬菜|新鲜|中国|国产|进口|外地|去皮|去根|去头|/盒|切块|洗净|\\(.*\\)|\\[.*\\]", "");
            // The next steps strip, in order: the listed modifier words and bracketed parts, then
            // ASCII letters, digits and whitespace, then the listed symbols. \(.*\) is greedy, so
            // it spans from the first "(" to the last ")". Example: 新鲜土豆(500g) becomes 土豆 after
            // the first step.
            String clearedGoodsName2 = clearedGoodsName1.replaceAll("[A-Za-z0-9]|\\s*", "");
            String clearedGoodsName3 = clearedGoodsName2.replaceAll("!|@|#|\\$|%|\\^|&|\\*|\\(|\\)|/|~|\\.", "");
            if (!clearedGoodsName3.matches("^.*[\\u4e00-\\u9fa5]+.*$")) {
                checkedGoodsName = originGoodsName;
                clearedGoodsName3 = checkedGoodsName;
            }
            item.originalGoodsName = checkedGoodsName;
            item.goodsName = clearedGoodsName3;
        }
        if (goodsItem.net != null) {
            item.originalQuantity = NumberFormatUtils.formatThreeDecimals(goodsItem.net);
            item.quantity = goodsItem.net;
        }
        if (goodsItem.unitPrice != null) {
            item.originalUnitPrice = NumberFormatUtils.formatTwoDecimals(goodsItem.unitPrice);
            item.unitPrice = goodsItem.unitPrice;
        }
        if (goodsItem.taxRate != null) {
            item.taxRate = goodsItem.taxRate;
            // Example: 0.13 becomes 13, while 0 stays 0 and 13 is left alone.
            if (item.taxRate < 0.5 && item.taxRate >= 0.0) {   //如果AI误判百分比，这样做可以把 小数的比例纠正为百分比，但如果输入的是百分之零点几就会错判
                item.taxRate = item.taxRate * 100;
            }
        }
        if (!TextUtils.isEmpty(goodsItem.unit)) {
            String originUnit = goodsItem.unit;
            item.originalUnit = originUnit;
            if (convertTax) {
                item.unit = UnitUtils.normalizeUnit(originUnit);
            } else {
                item.unit = originUnit;
            }
        }
        item.endUser = goodsItem.endUser;

        // Specifications, remark and processing join into the note in that order, separated by
        // single spaces. The note is null when all three are empty.
        List<String> resultList = new ArrayList<>();

        if (!TextUtils.isEmpty(goodsItem.specifications)) {
            resultList.add(goodsItem.specifications);
        }
        if (!TextUtils.isEmpty(goodsItem.remark)) {
            resultList.add(goodsItem.remark);
        }
        if (!TextUtils.isEmpty(goodsItem.processing)) {
            resultList.add(goodsItem.processing);
        }

        item.note = resultList.isEmpty() ? null : TextUtils.join(" ", resultList);
        if (goodsItem.gid != null){
            item.gid = goodsItem.gid;
        }
        return item;
    }

    /**
     * Turns each parsed sheet into an order and skips orders with no valid items. Dates follow the
     * same day-start shifting as buildOrdersFromAi. Unlike that path, no department, note or card
     * is set here. Units are normalized unless the source is HTML.
     */
    public static List<ParsedDeliveryOrder> buildOrdersFromSections(ActivityBrief activity, List<DeliveryData> sectionList, DataSources source) {
        activity.getAid();
        long bptm = activity.getBptmX();
        List<ParsedDeliveryOrder> list = new ArrayList<>();
        for (DeliveryData section : sectionList) {
            DeliverySheet sheet = section.sheet;
            ParsedDeliveryOrder order = new ParsedDeliveryOrder();
            List<ParsedDeliveryOrder.ParsedDeliveryItem> itemList = new java.util.ArrayList<>();
            // The header may be absent when neither this section nor an earlier one supplied one,
            // hence the null checks.
            if (sheet.header != null && sheet.header.deliveryDate != null && !TextUtils.isEmpty(sheet.header.deliveryDate.text)) {
                Date date = DateUtils.parseTime(sheet.header.deliveryDate.text);
                if (date != null) {
                    long time = date.getTime() / 1000;
                    if (time == DateUtils.getTimeStartTime(1000 * time)) {
                        order.deliveryDate = time + 3600 * bptm;
                    } else {
                        order.deliveryDate = time;
                    }
                }
            }
            if (sheet.header != null && sheet.header.orderDate != null && !TextUtils.isEmpty(sheet.header.orderDate.text)) {
                Date date = DateUtils.parseTime(sheet.header.orderDate.text);
                if (date != null) {
                    long time = date.getTime() / 1000;
                    if (time == DateUtils.getTimeStartTime(1000 * time)) {
                        order.orderDate = time + 72000L;
                    } else {
                        order.orderDate = time;
                    }
                }
            }
            if (sheet.header != null) {
                order.orderNo = sheet.header.orderNo.text;
            }
            order.dataSources = source;
            for (RowGroup entry : sheet.rows) {
                // A group whose header row fails validation is dropped together with all its sub
                // rows.
                ParsedDeliveryOrder.ParsedDeliveryItem item = toItemFromRecord(entry.header, source != DataSources.HTML);
                if (item != null) {
                    if (entry.rows != null && entry.rows.size() > 0) {
                        List<ParsedDeliveryOrder.ParsedDeliveryItem> subList = new ArrayList<>();
                        for (GridRowParser subRow : entry.rows) {
                            ParsedDeliveryOrder.ParsedDeliveryItem item1 = toItemFromRecord(subRow, source != DataSources.HTML);
                            if (item1 != null) {
                                subList.add(item1);
                            }
                        }
                        // Sub rows that fail validation are left out, and subList stays unset if
                        // none pass.
                        if (subList.size() > 0) {
                            item.subList = subList;
                        }
                    }
                    itemList.add(item);
                }
            }
            if (itemList.size() > 0) {
                order.deliveryItemList = itemList;
                list.add(order);
            }
        }
        return list;
    }

    /**
     * Converts a parsed grid row with toDeliveryItem and returns null when the result fails
     * isDeliveryConditionOk, so callers skip it.
     */
    private static ParsedDeliveryOrder.ParsedDeliveryItem toItemFromRecord(GridRowParser row, boolean applyTaxRate) {
        ParsedDeliveryOrder.ParsedDeliveryItem item = row.toDeliveryItem(applyTaxRate);
        if (item.isDeliveryConditionOk()) {
            return item;
        }
        return null;
    }

}
