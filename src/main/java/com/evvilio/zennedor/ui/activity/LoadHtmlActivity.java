/*
 * Turns an HTML file holding tables into row maps and groups them into delivery sheets for
 * recognition. loadHtmlFile reads the file, checks its html/body structure and extracts the body.
 * It then finds every table open and close tag, nests them into a GridNode tree with a stack,
 * mirrors that tree as ParsedTable objects, and gives each table only its own text before parsing
 * tr and td cells. flattenTables and splitCells produce one Integer-keyed map per non-empty row,
 * and importRows merges the parsed sections by order number and opens recognition. The
 * incoming-intent path instead passes the file path to AiDocumentImporter after the session and
 * deadline checks.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.excel.delivery.DeliveryData;
import com.evvilio.zennedor.common.file.excel.delivery.DeliverySheet;
import com.evvilio.zennedor.common.file.excel.delivery.ExcelCellSplit;
import com.evvilio.zennedor.common.file.excel.delivery.ExcelDeliveryParser;
import com.evvilio.zennedor.common.file.html.Cell2;
import com.evvilio.zennedor.common.file.html.GridNode;
import com.evvilio.zennedor.common.file.html.ParsedTable;
import com.evvilio.zennedor.model.PositionPair;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;

import app.log.Logger;
import app.order.print.AiDocumentImporter;
import app.order.print.PermissionHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util.FileUtils;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoadHtmlActivity extends LoadExcelActivity {

    public static void start(final Context from) {
        final Intent intent = new Intent(from, LoadHtmlActivity.class);
        from.startActivity(intent);
    }

    /**
     * 根據td標签分割單元格
     *
     * @return 單元格列表
     */
    public static List<ParsedTable.HeaderNode> parseCells(String row) {
        final List<ParsedTable.HeaderNode> headers = new ArrayList<>();
        // The open tag may carry attributes. Content ends at the next bare "<td>", which is only
        // looked ahead at and left for the next match, or at "</td>". Example: "<td>A<td>B</td>"
        // gives "A" and "B". "." does not cross line breaks, which loadHtmlFile removes
        // beforehand.
        final Matcher matcher = Pattern.compile("(?i)<td.*?>" // 左標簽
            + "(.*?)"             // 內容
            + "(?:(?=<td>)|</td>)") // 終止點 - 先查看是否與左標簽相同，否則比較一般標簽
            .matcher(row);
        while (matcher.find()) {
            final ParsedTable.HeaderNode headerNode = new ParsedTable.HeaderNode();
            // key keeps the raw inner HTML; text holds the cleaned copy.
            headerNode.key = matcher.group(1);
            // Only the listed inline tags (with attributes) are removed. Other tags such as <br>
            // stay in the text. Tabs become one space, a whitespace-only cell becomes empty, and
            // "&nbsp;" is dropped.
            headerNode.text = headerNode.key
                //替換出標簽
                .replaceAll("(?i)\\s*<\\s*/?" +
                        //要替換的標簽tag
                        "(?:b|font|u|hr|div|a|form|input|span)" +
                        "\\s*" +
                        //id="tableXXX"、style=""、onClicked="XX x XX x" 、href="XXX" ... 等，只要匹配=號即可，允許有空格和-
                        "(?:\\s*[a-z-:/0-9\\.\\s]*\\s*=\\s*[a-z0-9\\-:;,#/\"'\\.\\(\\)\\s]*)*\\s*>"
                    , "")
                //去除Tab
                .replaceAll("\t+", " ")
                //去除空格行
                .replaceAll("^\\s+$", "")
                //去除空格
                .replaceAll("&nbsp;", "");
            headers.add(headerNode);
        }
        return headers;
    }

    /**
     * 根據tr標签分割每一列
     *
     * @return 列列表
     */
    public static List<ParsedTable.HeaderRow> parseRows(String row) {
        final List<ParsedTable.HeaderRow> headers = new ArrayList<>();
        // Works the same way for rows. Content needs at least one character and stops at a bare
        // "<tr>" or at "</tr>". Each row's raw HTML is kept in label and split into cells by
        // parseCells.
        final Matcher matcher = Pattern.compile("(?i)<tr.*?>" // 左標簽
            + "(.+?)"             // 內容
            + "(?:(?=<tr>)|</tr>)") // 終止點 - 先查看是否與左標簽相同，否則比較一般標簽
            .matcher(row);
        while (matcher.find()) {
            final ParsedTable.HeaderRow headerRow = new ParsedTable.HeaderRow();
            headerRow.label = matcher.group(1);
            headerRow.nodes = parseCells(headerRow.label);
            headers.add(headerRow);
        }
        return headers;
    }

    /**
     * 處理HTML文件
     *
     * @param documentPath 文件路徑
     */
    private void uploadHtml(final String documentPath) {
        AiDocumentImporter.parseDocument(self(), activityBrief, subShopInfo, documentPath);
    }

    /**
     * 分割列的每一個部分
     *
     * @param items 表格列
     */
    private List<Map<Integer, String>> splitCells(final List<Map<Integer, String>> items) {
        // Rows whose values are all empty are dropped. A cell whose whole text matches an
        // ExcelCellSplit pattern becomes two cells, its first and second capture groups, and later
        // cells shift right by one. Only the first matching pattern in enum order applies.
        // Example: {0:"A",1:X,2:"B"} with X matching becomes four cells, with "B" at key 3.
        // Reading with get(i) assumes keys 0 to size-1, as flattenTables builds them.
        final List<Map<Integer, String>> result = new ArrayList<>();
        final ExcelCellSplit[] types = ExcelCellSplit.values();
        for (final Map<Integer, String> row : items) {
            //空行不加入
            if (isEmptyRow(row)) {
                continue;
            }
            final Map<Integer, String> rowNew = new ArrayMap<>();
            int key = 0;
            for (int i = 0; i < row.size(); i++) {
                final String value = row.get(i);
                boolean matched = false;
                for (ExcelCellSplit type : types) {
                    if (value.matches(type.pattern)) {
                        //列變多了
                        rowNew.put(key++, value.replaceFirst(type.pattern,
                                //第1個捕獲組
                                "$1"));
                        rowNew.put(key++, value.replaceFirst(type.pattern,
                                //第2個捕獲組
                                "$2"));
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    rowNew.put(key++, value);
                }
            }
            result.add(rowNew);
        }
        return result;
    }

    /**
     * 扁平化表格數據
     *
     * @param tableList 解析出来的表格數據
     * @return 扁平化的列數據
     */
    private List<Map<Integer, String>> flattenTables(List<ParsedTable> tableList) {
        // Works depth-first: a table's own rows come before the rows of its nested tables. Each
        // row becomes a map keyed 0, 1, 2, and so on. A node with children contributes its
        // children's texts instead of its own, and rows that yield no cells are skipped.
        final List<Map<Integer, String>> result = new ArrayList<>();
        for (ParsedTable parsedTable : tableList) {
            if (parsedTable.cells != null) {
                for (ParsedTable.HeaderRow row : parsedTable.cells) {
                    //保存每一列的每一個Cell
                    int key = 0;
                    final Map<Integer, String> rowMap = new ArrayMap<>();
                    for (ParsedTable.HeaderNode node : row.nodes) {
                        if (node.children == null) {
                            rowMap.put(key++, node.text);
                        } else {
                            for (ParsedTable.HeaderNode childNode : node.children) {
                                rowMap.put(key++, childNode.text);
                            }
                        }
                    }
                    if (rowMap.size() > 0) {
                        result.add(rowMap);
                    }
                }
            }
            if (parsedTable.subTables != null) {
                List<Map<Integer, String>> childList = flattenTables(parsedTable.subTables);
                if (childList.size() > 0) {
                    result.addAll(childList);
                }
            }
        }
        return result;
    }

    @Override
    protected boolean isExcelRecognizeEnabled() {
        // HTML recognition is on only when a member card is loaded and its aid-visual setting
        // enables it.
        return activityBrief != null && ActivityBrief.AidVisualField.isHtmlRecognizeOpen(activityBrief.getAidVisual());
    }

    /**
     * 处理Intent
     *
     * @param intent {@link Intent}
     */
    @Override
    protected void handleIncomingIntent(final Intent intent) {
        // Uses the same order of checks as LoadCsvActivity.handleIntent, except that any non-empty
        // path is accepted without an extension check.
        if (!hasValidSession()) {
            WelcomeActivity.start(LoadHtmlActivity.this);
            finish();
        } else if (!isVoteDeadlinePassed()) {
            ToastUtils.showResource(R.string.label_header_message);
            WelcomeActivity.start(LoadHtmlActivity.this);
            finish();
        } else {
            final String action = intent.getAction();
            final String mimeType = intent.getType();
            if (mimeType == null || !(Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action))) {
                //ACTION verify failed
                finish();
                return;
            }
            Uri uri = intent.getData();
            if (uri == null) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            final String documentPath = UriUtils.getPath2(getApplicationContext(), uri);
            Logger.log(tag, "receiveActionSend = " + documentPath);
            if (TextUtils.isEmpty(documentPath)) {
                ToastUtils.showResource(R.string.label_title);
                finish();
            } else {
                PermissionHelper.requestStoragePermission(self(), () -> uploadHtml(documentPath));
            }
        }
    }

    /**
     * 根據分切的表頭，處理表頭的继承關係
     *
     * @param parsedTables 解析出来的表頭表格
     * @param gridList     網格列表
     */
    private void buildTableTree(List<ParsedTable> parsedTables, List<GridNode> gridList) {
        // Mirrors the GridNode tree one-to-one as ParsedTable objects; columnCount is set to the
        // node's nesting level, which is 0 for a top-level table.
        for (GridNode item : gridList) {
            ParsedTable parsedTable = new ParsedTable();
            parsedTable.rootNode = item;
            parsedTable.columnCount = item.level;
            if (item.children != null) {
                parsedTable.subTables = new ArrayList<>();
                buildTableTree(parsedTable.subTables, item.children);
            }
            parsedTables.add(parsedTable);
        }
    }

    /**
     * 加載Html文件
     *
     * @param htmlPath             html path
     * @param throwableConsumer 顯示錯誤訊息
     */
    private void loadHtmlFile(final String htmlPath, Consumer<Throwable> throwableConsumer) {
        // Runs these stages in order: read and validate the file, build and fill the table tree,
        // flatten, split, copy into Object-valued maps, then importRows. An error in any stage
        // dismisses the loading dialog and is passed to throwableConsumer; on success, importRows
        // dismisses the dialog.
        showEmptyMessage(getString(R.string.label_dialog_open));
        addDisposable(Flowable.just(htmlPath).flatMap(path -> {
            final String html = FileUtils.readFileToString(new File(path));
            // The format argument 0, 1 or 2 of label_file_error_empty tells which check failed: an
            // empty file, a missing html/body structure, or an empty body.
            if (TextUtils.isEmpty(html)) {
                //html內容為空
                return Flowable.error(new EmptyException(getString(R.string.label_file_error_empty, 0)));
            } else {
                // Line breaks are removed because "." in the patterns here and in parseRows and
                // parseCells does not match them; without this, a table spanning several lines
                // would not match.
                final String compactHtml = html.replaceAll("\r\n|\n|\r", "");
                // Case-insensitive. The text must be optional BOM characters, an html tag with
                // optional attributes, anything, a body tag, the body, "</body>", anything,
                // "</html>" and trailing whitespace. The greedy group runs to the last "</body>"
                // that still has "</html>" after it.
                if (!compactHtml.matches("(?i)^\ufeff*" +
                        //捕捉<html>
                        "\\s*<" +
                        //html
                        "(?:html)" +
                        "\\s*" +
                        //id="htmlXXX"、style=""、onClicked="XX x XX x" 、href="XXX" ... 等，只要匹配=號即可，允許有空格和-
                        "(?:\\s*[a-z-:/0-9\\.\\s]*\\s*=\\s*[a-z0-9\\-:;,#/\"'\\.\\(\\)\\s]*)*" +
                        "\\s*>.*" +
                        //捕捉<body>
                        "<" +
                        //body
                        "(?:body)" +
                        "\\s*" +
                        //id="bodyXXX"、style=""、onClicked="XX x XX x" 、href="XXX" ... 等，只要匹配=號即可，允許有空格和-
                        "(?:\\s*[a-z-:/0-9\\.\\s]*\\s*=\\s*[a-z0-9\\-:;,#/\"'\\.\\(\\)\\s]*)*" +
                        "\\s*>" +
                        //整個body，准备取出來處理
                        "(.*)" +
                        "</" +
                        "(?:body)" +
                        ">" +
                        ".*" +
                        "</" +
                        "(?:html)>\\s*$")) {
                    //html標簽不合法
                    return Flowable.error(new EmptyException(getString(R.string.label_file_error_empty, 1)));
                } else {
                    // Uses the same pattern as the check, keeping only group 1, the body content.
                    final String body = compactHtml.replaceFirst("(?i)^\ufeff*" +
                            //捕捉<html>
                            "\\s*<" +
                            //html
                            "(?:html)" +
                            "\\s*" +
                            //id="htmlXXX"、style=""、onClicked="XX x XX x" 、href="XXX" ... 等，只要匹配=號即可，允許有空格和-
                            "(?:\\s*[a-z-:/0-9\\.\\s]*\\s*=\\s*[a-z0-9\\-:;,#/\"'\\.\\(\\)\\s]*)*" +
                            "\\s*>.*" +
                            //捕捉<body>
                            "<" +
                            //body
                            "(?:body)" +
                            "\\s*" +
                            //id="bodyXXX"、style=""、onClicked="XX x XX x" 、href="XXX" ... 等，只要匹配=號即可，允許有空格和-
                            "(?:\\s*[a-z-:/0-9\\.\\s]*\\s*=\\s*[a-z0-9\\-:;,#/\"'\\.\\(\\)\\s]*)*" +
                            "\\s*>" +
                            //整個body，准备取出來處理
                            "(.*)" +
                            "</" +
                            "(?:body)" +
                            ">" +
                            ".*" +
                            "</" +
                            "(?:html)>\\s*$", "$1");
                    if (TextUtils.isEmpty(body)) {
                        //html內容為空
                        return Flowable.error(new EmptyException(getString(R.string.label_file_error_empty, 2)));
                    } else {
                        return Flowable.just(body);
                    }
                }
            }
        }).flatMap(body -> {
            // Open tags come back flagged merged and close tags unflagged, in document order,
            // which the stack below relies on.
            final List<Cell2> tableStartTags = findTagRanges(
                body,
                "<(?:TABLE|table)\\s*.*?>",
                "</(?:TABLE|table)\\s*>");

            // 建立父子結構表格
            final List<GridNode> roots = new ArrayList<>();
            Stack<GridNode> stack = new Stack<>();
            // Example: "<table>x<table>y</table>z</table>" puts the outer node in roots at level 0
            // and the inner node as its child at level 1. The first close tag sets the inner
            // endCell, the second the outer one. A close tag seen with an empty stack is ignored,
            // and a table that is never closed keeps a null endCell.
            for (Cell2 tableTag : tableStartTags) {
                if (tableTag.isMerged()) {
                    final GridNode gridNode = new GridNode();
                    gridNode.startCell = tableTag;

                    // 確定層次
                    gridNode.level = stack.size();

                    if (!stack.empty()) {
                        //設定在父Table下的子Table
                        GridNode parent = stack.peek();
                        if (parent.children == null) {
                            parent.children = new ArrayList<>();
                        }
                        parent.children.add(gridNode);
                    } else {
                        //第一層
                        roots.add(gridNode);
                    }

                    //可能會有子列表
                    stack.push(gridNode);
                } else if (!stack.empty()) {
                    final GridNode current = stack.pop();
                    current.endCell = tableTag;
                }
            }
            final List<ParsedTable> tableTree = new ArrayList<>();
            // buildTableTree must come before fillCellText, which sets the cells that
            // flattenTables reads.
            buildTableTree(tableTree, roots);
            //尋找正確的表頭
            fillCellText(tableTree, body);
            return Flowable.just(tableTree);
        }).map(this::flattenTables).map(this::splitCells)
            .map(maps -> {
                // Copies each row into an Object-valued map with the same 0-based keys, the shape
                // importRows takes.
                final List<Map<Integer, Object>> mapList = new ArrayList<>();
                for (Map<Integer, String> row : maps) {
                    final Map<Integer, Object> rowNew = new ArrayMap<>();
                    for (int i = 0; i < row.size(); i++) {
                        final Object value = row.get(i);
                        rowNew.put(i, value);
                    }
                    mapList.add(rowNew);
                }
                return mapList;
            }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(values -> importRows(values, DataSources.HTML, throwableConsumer), throwable -> {
                //取消loading
                dismissPauseDialog();
                if (throwableConsumer != null) {
                    throwableConsumer.accept(throwable);
                }
            }));
    }

    private boolean isEmptyRow(final Map<Integer, String> row) {
        // Once a non-empty value is seen the result stays false; a row with no entries counts as
        // empty.
        boolean isEmpty = true;
        for (Map.Entry<Integer, String> entry : row.entrySet()) {
            final String value = entry.getValue();
            if (!isEmpty || !TextUtils.isEmpty(value)) {
                isEmpty = false;
            }
        }
        return isEmpty;
    }

    /**
     * 尋找標签位置
     *
     * @param html    html內容
     * @param pattern 標签規則
     * @return 標签列表
     */
    private List<Cell2> findTags(String html, String pattern) {
        // Each match stores its offsets in a Cell2 and the matched text in text.
        final Matcher matcher = Pattern.compile(pattern).matcher(html);
        final List<Cell2> tagCells = new ArrayList<>();
        while (matcher.find()) {
            final Cell2 tagCell2 = new Cell2(matcher.start(), matcher.end());
            tagCell2.text = html.substring(tagCell2.getRow(), tagCell2.getCol());
            tagCells.add(tagCell2);
        }
        return tagCells;
    }

    /**
     * 尋找開始與結束標签位置
     *
     * @param html 網頁表格
     * @param tag1 開始標签
     * @param tag2 結束標签
     * @return 標签列表
     */
    private List<Cell2> findTagRanges(
        String html, String tag1, String tag2) {

        // Joining both tags into one alternation returns open and close tags in document order.
        // merged is true when the matched text is an open tag. Here getRow() serves as a match's
        // start offset and getCol() as its end offset.
        final Matcher matcher = Pattern.compile(tag1 + "|" + tag2).matcher(html);
        final List<Cell2> tagCells = new ArrayList<>();
        while (matcher.find()) {
            final Cell2 tagCell2 = new Cell2(matcher.start(), matcher.end());
            tagCell2.text = html.substring(tagCell2.getRow(), tagCell2.getCol());
            tagCell2.merged = tagCell2.text.matches(tag1);
            tagCells.add(tagCell2);
        }
        return tagCells;
    }

    /**
     * 填满單元格
     *
     * @param parsedTables 解析出表格
     * @param htmlString   網頁表格
     */
    private void fillCellText(List<ParsedTable> parsedTables, String htmlString) {
        // For each table, collects the spans of body text that belong to it and not to its nested
        // tables. A span opens right after the table's open tag, is cut at each subtable's open
        // tag, and reopens after that subtable's close tag. The last span ends at the table's own
        // close tag.
        for (ParsedTable table : parsedTables) {
            // 找出表頭範圍
            final List<PositionPair> headPoints = new ArrayList<>();
            final Stack<PositionPair> currentPoint = new Stack<>();
            currentPoint.push(new PositionPair(table.rootNode.startCell.getCol()));

            // Example: "<table>A<table>B</table>C</table>" gives the spans "A" and "C", so headers
            // is ["A","C"] and name is "AC"; the inner table later gets "B".
            if (table.subTables != null) {
                for (ParsedTable subTable : table.subTables) {
                    final GridNode subRoot = subTable.rootNode;

                    if (currentPoint.size() > 0) {
                        final PositionPair end = currentPoint.pop();
                        end.end = subRoot.startCell.getRow();

                        headPoints.add(end);
                    }

                    // If a subtable was never closed, no new span opens, so the text after it is
                    // not added to this table.
                    if (subRoot.endCell != null) {
                        currentPoint.push(new PositionPair(subRoot.endCell.getCol()));
                    }
                }
            }

            if (currentPoint.size() > 0) {
                final PositionPair end = currentPoint.pop();
                if (table.rootNode.endCell != null) {
                    end.end = table.rootNode.endCell.getRow();
                }

                headPoints.add(end);
            }
            // 存入表頭
            table.headers = new ArrayList<>();
            for (PositionPair range : headPoints) {
                // Spans with a null start or end are skipped.
                if (range.start != null && range.end != null) {
                    table.headers.add(htmlString.substring(range.start, range.end));
                }
            }
            // The table's own spans are joined without a separator and then parsed into tr rows.
            table.name = StringUtils.joinList(table.headers, "");
            table.cells = parseRows(table.name);

            if (table.subTables != null) {
                // Subtables are filled after their parent with the same full body string, so the
                // stored offsets still line up.
                fillCellText(table.subTables, htmlString);
            }
        }
    }

    /**
     * 開始匯入
     *
     * @param body 數據解構
     * @param from 從哪裡匯入的
     * @param consumer 顯示錯誤訊息
     */
    protected void importRows(
        final List<Map<Integer, Object>> body, final DataSources from, final Consumer<Throwable> consumer) {
        // parseSections runs on the whole row list, and the sections are merged by order number,
        // with null or empty numbers sharing the "" key. Example: sections numbered "A", "B", "A"
        // give two groups, and the third section's rows are appended to the first "A" section,
        // whose sheet is kept.
        addDisposable(Flowable.just(body).map(excelGroups -> ExcelDeliveryParser.parseSections(LoadHtmlActivity.this, body)).map(sheetGroups -> {
            //合併數據行
            final Map<String, DeliveryData> dateGroups = new ArrayMap<>();
            for (DeliveryData deliveryData : sheetGroups) {
                final DeliverySheet.HeaderGroup headerGroup = deliveryData.sheet.header;
                final String key = TextUtils.isEmpty(headerGroup.orderNo.text) ? "" : headerGroup.orderNo.text;
                final DeliveryData group = dateGroups.get(key);
                if (group == null) {
                    dateGroups.put(key, deliveryData);
                } else {
                    group.sheet.rows.addAll(deliveryData.sheet.rows);
                }
            }
            sheetGroups = new ArrayList<>(dateGroups.values());
            return sheetGroups;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(sheets -> {
            //取消loading
            dismissPauseDialog();
            openIntelliRecognize(sheets, from);
        }, throwable -> {
            //取消loading
            dismissPauseDialog();
            //顯示Message
            if (throwable instanceof EmptyException || throwable instanceof IllegalException) {
                // Messages from EmptyException and IllegalException are shown as they are; other
                // errors go through showError, and the consumer is notified in both cases.
                ToastUtils.show(throwable.getMessage());
            } else {
                ToastUtils.showError(LoadHtmlActivity.this, throwable);
            }
            if (consumer != null) {
                consumer.accept(throwable);
            }
        }));
    }
}
