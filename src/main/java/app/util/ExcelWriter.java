/*
 * Converts between spreadsheet data and lists of row maps keyed by zero-based column index.
 * Readers turn .xls, .xlsx and comma-separated files reached through a Uri into such lists, either
 * alone or wrapped per sheet in SheetData. Writers turn such lists into a new .xlsx at a Uri or a
 * File, and some can append below rows already in a file. The detecting reader sniffs the first
 * bytes, then either parses with POI and copies vertically merged values down, or parses CSV and
 * falls back to a plain comma split. insertRow keeps each list position equal to the sheet row
 * number, and every writer sizes all rows by the first map's entry count.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.util.ArrayMap;
import android.util.Log;

import com.evvilio.zennedor.common.file.excel.SheetData;
import com.evvilio.zennedor.model.PmExcel;

import app.log.Logger;
import app.export.report.ReportCell;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Holds only static methods and one constant, so calls share no state and can be made in any
 * order.
 */
public class ExcelWriter {
    /**
     * Tag for both the Log and Logger output of this class.
     */
    private static final String TAG = "q0";

    /**
     * Adds a null entry for each absent column key from 0 through maxCols inclusive and leaves
     * present keys untouched, whether or not their value is null; e.g. keys {2} with maxCols 3
     * become 0, 1 and 3 mapped to null and 2 kept. Unlike fillMissingCells, the bound is inclusive
     * and the test is containsKey rather than a null value.
     */
    private static void fillNullUpTo(Map<Integer, Object> row, int maxCols) {
        for (int col = 0; col <= maxCols; col++) {
            if (!row.containsKey(col)) {
                row.put(col, null);
            }
        }
    }

    /**
     * Returns one SheetData per sheet for workbooks, and a single Sheet1 entry for anything else,
     * which is parsed as CSV. Returns null for a null Uri, a stream that cannot be opened, or a
     * failed POI parse. An exception thrown here is logged, and the list held at that point is
     * returned, which is the empty list if nothing was parsed.
     */
    public static List<SheetData> detectAndReadWorkbook(Context context, Uri uri) {
        if (uri == null) return null;
        List<SheetData> results = new ArrayList<>();
        // Declared outside the try so that finally can close whichever stream is open when an
        // exception occurs.
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            if(inputStream == null) {
                Log.e(TAG, "Unable to open input stream");
                return null;
            }

            // 读取文件头分析文件格式
            String formatInfo = describeFileHeader(inputStream);
            Log.i(TAG, "File format info: " + formatInfo);
            // The header read consumed up to 20 bytes, so the stream is closed and the Uri opened
            // again, giving the parsers input from byte 0.
            inputStream.close();
            inputStream = null; // 重置流

            // 重新打开流进行实际处理
            inputStream = context.getContentResolver().openInputStream(uri);

            // 根据格式信息决定处理方式
            if (formatInfo.contains("XLS: true") || formatInfo.contains("XLSX: true")) {
                // 确认是Excel格式，使用POI处理
                results = parseWorkbookStream(inputStream, true);
            } else{
                // Content matched by neither signature goes here, including empty files and files
                // shorter than 8 bytes, whose header string carries no flags. parseCsv opens its
                // own stream from the Uri.
                results = parseCsv(context, uri);
            }
        } catch (Exception e) {
            Log.e(TAG, "readExcel: import error " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Closes the reopened stream on both paths; in the CSV branch it was never read.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return results;
    }


       /**
        * Reads every sheet of a workbook chosen by file suffix into SheetData, with each list
        * index equal to its sheet row number. Returns null for a null Uri, a null path, or a path
        * not ending in .xls or .xlsx. On a read error, the sheets gathered so far are returned.
        */
       public static List<SheetData> readWorkbookSheets(Context context, Uri uri) {
        if (uri == null) return null;

        String path = uri.getPath();
        if (path == null) return null;
        if (!path.endsWith(".xls") && !path.endsWith(".xlsx")) {
            Log.e(TAG, "Please select the correct Excel file");
            return null;
        }

        List<SheetData> sheetDataList = new ArrayList<>();
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            Workbook workbook = null;
            // Takes the text from the last dot, so a path ending in .xlsx yields ".xlsx"; the
            // suffix check above guarantees that one of the two branches matches.
            String fileType = path.substring(path.lastIndexOf("."));
            Log.i(TAG, "readExcel: " + fileType);
            if (".xls".equals(fileType)) {
                workbook = new HSSFWorkbook(is);
            } else if (".xlsx".equals(fileType)) {
                workbook = new XSSFWorkbook(is);
            }

            // A workbook with zero sheets, or one that failed to build, yields an empty list.
            if (workbook != null && workbook.getNumberOfSheets() > 0) {
                // 遍历 所有的sheet
                for (int currentSheet = 0, numberOfSheets = workbook.getNumberOfSheets(); currentSheet < numberOfSheets; currentSheet++) {
                    // 用于存放excel表格数据
                    List<Map<Integer, Object>> rows = new ArrayList<>();
                    Sheet sheet = workbook.getSheetAt(currentSheet);

                    Iterator<Row> rowIT = sheet.rowIterator();
                    while (rowIT.hasNext()) {
                        Row row = rowIT.next();
                        Map<Integer, Object> rowData = new HashMap<>();
                        // A row object with no cells is still stored as an empty map, so later
                        // rows stay at their row-number positions.
                        if (row.getPhysicalNumberOfCells() > 0) {
                            // 遍历列
                            int maxCol = 0;
                            Iterator<Cell> cellIT = row.cellIterator();
                            while (cellIT.hasNext()) {
                                Cell cell = cellIT.next();
                                // Cells arrive in column order, so the last index seen is the
                                // row's highest column.
                                maxCol = cell.getColumnIndex();
                                Object cellValue = readCellContent(cell);
                                rowData.put(maxCol, cellValue);
                            }
                            // Fills gaps below maxCol with null. maxCol itself already holds a
                            // value, so the exclusive bound still covers the whole row; e.g. cells
                            // at columns 1 and 4 give keys 0 to 4, with 0, 2 and 3 null.
                            fillMissingCells(rowData, maxCol, null);
                        }
                        // Row numbers skip absent rows, so insertRow pads the list; rows 0 and 3
                        // give a list of four with two empty maps between them.
                        insertRow(rows, row.getRowNum(), rowData);
                    }
                    sheetDataList.add(new SheetData(sheet.getSheetName(), rows));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "readExcel: import error " + e);
        }
        return sheetDataList;
    }

    /**
     * Reads only sheet 0, using row 0 as the header that fixes how many columns every later row
     * gets. Returns null for a bad Uri or suffix. If row 0 is missing or another error occurs, the
     * exception is logged and the list built so far, possibly empty, is returned.
     */
    public static List<Map<Integer,Object>> readFirstSheet(Context context, Uri uri){
        if (uri == null) return null;

        String path = uri.getPath();
        if (path == null) return null;
        if (!path.endsWith(".xls") && !path.endsWith(".xlsx")) {
            Log.e(TAG, "Please select the correct Excel file");
            return null;
        }

        // Stays null unless a workbook was built, so a null result also means that the workbook
        // could not be opened.
        List<Map<Integer, Object>> rows = null;
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            Workbook workbook = null;
            String fileType = path.substring(path.lastIndexOf("."));
            Log.i(TAG, "readExcel: " + fileType);
            if(".xls".equals(fileType)){
                workbook = new HSSFWorkbook(is);
            }else if(".xlsx".equals(fileType)){
                workbook = new XSSFWorkbook(is);
            }

            if (workbook != null) {
                rows = new ArrayList<>();
                // 遍历 sheet 0
                Sheet sheet = workbook.getSheetAt(0);
                // 处理表头
                Row headerRow = sheet.getRow(0);
                // Counts cells that exist, not the last index. A header with cells in columns A
                // and C gives 2, so only columns 0 and 1 are read, and the missing cell reads as
                // an empty string.
                int maxCol = headerRow.getPhysicalNumberOfCells();
                Map<Integer, Object> headerMap = new HashMap<>();
                for (int i = 0; i < maxCol; i++) {
                    Object cellValue = readCellContent(headerRow.getCell(i));
                    Log.i(TAG, "readExcel: header ; c:" + i +"; v:"+ cellValue);
                    headerMap.put(i, cellValue);
                }
                rows.add(headerMap);

                // Physical rows exclude absent ones, and the loop below stops at the first absent
                // row. With rows 0, 1 and 3 present, the count is 3: row 1 is read, row 2 is null
                // and reading ends, so row 3 is never reached.
                int maxRow = sheet.getPhysicalNumberOfRows();
                // Each data row gets exactly the header's width; cells further right are ignored.
                int validCol = headerMap.size();

                for (int row = 1; row < maxRow; row++) {
                    Row rowData = sheet.getRow(row);
                    Map<Integer, Object> rowMap = new HashMap<>();
                    if (rowData == null) {
                        break;
                    }
                    // getCell returns null for absent cells, which readCellContent turns into an
                    // empty string, so every data row holds keys 0 to validCol minus one.
                    for (int col = 0; col < validCol; col++) {
                        Object cellValue = readCellContent(rowData.getCell(col));
                        rowMap.put(col, cellValue);
                    }
                    rows.add(rowMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "readExcel: import error " + e);
        }
        return rows;
    }


    /**
     * Reads sheet 0 into row maps but drops rows that have no cells. List positions are therefore
     * compacted and do not match sheet row numbers, unlike in readRowMapsByIndex. Returns null for
     * a bad Uri or suffix, or when the workbook cannot be built.
     */
    public static List<Map<Integer,Object>> readRowMaps(Context context, Uri uri){
        if (uri == null) return null;

        String path = uri.getPath();
        if (path == null) return null;
        if (!path.endsWith(".xls") && !path.endsWith(".xlsx")) {
            Log.e(TAG, "Please select the correct Excel file");
            return null;
        }

        List<Map<Integer, Object>> rows = null;
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            Workbook workbook = null;
            String fileType = path.substring(path.lastIndexOf("."));
            Log.i(TAG, "readExcel: " + fileType);
            if(".xls".equals(fileType)){
                workbook = new HSSFWorkbook(is);
            }else if(".xlsx".equals(fileType)){
                workbook = new XSSFWorkbook(is);
            }

            if (workbook != null) {
                rows = new ArrayList<>();
                // 遍历 sheet 0
                Sheet sheet = workbook.getSheetAt(0);

                Iterator<Row> rowIT = sheet.rowIterator();
                while (rowIT.hasNext()) {
                    Row row = rowIT.next();
                    // Rows with no cells are left out of the list entirely rather than stored as
                    // empty maps.
                    if (row.getPhysicalNumberOfCells() > 0) {
                        Map<Integer, Object> rowData = new HashMap<>();
                        // 遍历列
                        int maxCol = 0;
                        Iterator<Cell> cellIT = row.cellIterator();
                        while (cellIT.hasNext()) {
                            Cell cell = cellIT.next();
                            maxCol = cell.getColumnIndex();
                            Object cellValue = readCellContent(cell);
                            rowData.put(maxCol, cellValue);
                        }
                        fillMissingCells(rowData, maxCol,  null);
                        rows.add(rowData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "readExcel: import error " + e);
        }
        return rows;
    }

    /**
     * Reads sheet 0, keeping each row at its sheet row number; rows without cells, and gaps
     * between rows, become empty ArrayMaps. Otherwise it matches readWorkbookSheets for a single
     * sheet, but returns a plain list of rows.
     */
    public static List<Map<Integer,Object>> readRowMapsByIndex(Context context, Uri uri){
        if (uri == null) return null;

        String path = uri.getPath();
        if (path == null) return null;
        if (!path.endsWith(".xls") && !path.endsWith(".xlsx")) {
            Log.e(TAG, "Please select the correct Excel file");
            return null;
        }

        List<Map<Integer, Object>> rows = null;
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            Workbook workbook = null;
            String fileType = path.substring(path.lastIndexOf("."));
            Log.i(TAG, "readExcel: " + fileType);
            if(".xls".equals(fileType)){
                workbook = new HSSFWorkbook(is);
            }else if(".xlsx".equals(fileType)){
                workbook = new XSSFWorkbook(is);
            }

            if (workbook != null) {
                rows = new ArrayList<>();
                // 遍历 sheet 0
                Sheet sheet = workbook.getSheetAt(0);

                Iterator<Row> rowIT = sheet.rowIterator();
                while (rowIT.hasNext()) {
                    Row row = rowIT.next();
                    Map<Integer, Object> rowData = new ArrayMap<>();
                    if (row.getPhysicalNumberOfCells() > 0) {
                        // 遍历列
                        int maxCol = 0;
                        Iterator<Cell> cellIT = row.cellIterator();
                        while (cellIT.hasNext()) {
                            Cell cell = cellIT.next();
                            maxCol = cell.getColumnIndex();
                            Object cellValue = readCellContent(cell);
                            rowData.put(maxCol, cellValue);
                        }
                        fillMissingCells(rowData, maxCol, null);
                    }
                    insertRow(rows, row.getRowNum(), rowData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "readExcel: import error " + e);
        }
        return rows;
    }

    /**
     * Parses the Uri as UTF-8 CSV with Commons CSV into one SheetData named Sheet1, each record
     * becoming a map from field index to trimmed string. Any exception discards the partial result
     * and retries with parseTextAsCsv on a new stream.
     */
    private static List<SheetData> parseCsv(Context context, Uri uri) {
        List<SheetData> sheetDataList = new ArrayList<>();
        List<Map<Integer, Object>> rows = new ArrayList<>();
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            // Starts from a builder with default settings, so the delimiter is a comma and double
            // quotes enclose fields, which lets quoted fields contain commas.
            CSVFormat csvFormat = CSVFormat.Builder.create()
                    .setTrim(true) // 自动去除首尾空格
                    .setIgnoreSurroundingSpaces(true)
                    .build();
            // Decodes as UTF-8; unlike parseTextAsCsv, no byte-order-mark check is made here.
            CSVParser parser = CSVParser.parse(new InputStreamReader(inputStream, StandardCharsets.UTF_8), csvFormat);
            Iterator<CSVRecord> it = parser.iterator();
            int rowIndex = 0;
            while (it.hasNext()){
                CSVRecord csvRecord = it.next();
                Map<Integer,Object> rowData = new HashMap<>();
                for (int i = 0; i < csvRecord.size();i++){
                    rowData.put(i,csvRecord.get(i));
                }
                // rowIndex always equals the list size at this point, so insertRow simply appends.
                insertRow(rows, rowIndex++, rowData);
            }
            sheetDataList.add(new SheetData("Sheet1", rows));

            parser.close();
            Log.i(TAG, "Successfully parsed CSV: " + rowIndex + " rows (including header)");
            return sheetDataList;
        } catch (Exception e) {
            Log.e(TAG, "CSV parser failed: " + e.getMessage());
            return parseTextAsCsv(context, uri);
        }
    }

    /**
     * Fallback reader that treats each text line as one row and splits it on commas. It produces
     * one SheetData named Sheet1, or returns null if opening or reading fails.
     */
    private static List<SheetData> parseTextAsCsv(Context context, Uri uri) {
        List<SheetData> sheetDataList = new ArrayList<>();
        List<Map<Integer, Object>> rows = new ArrayList<>();
        BufferedReader reader = null;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            // 跳过BOM标记
            reader.mark(3);
            // Marks the start and reads one char. A UTF-8 byte-order mark decodes to U+FEFF and is
            // consumed. Any other first char, or an empty file where the buffer keeps its zero
            // char, resets to the mark so no data is lost.
            char[] bom = new char[3];
            reader.read(bom, 0, 1);
            if (bom[0] != '\uFEFF') {
                reader.reset();
            }

            String line;
            int rowIndex = 0;

            while ((line = reader.readLine()) != null) {
                Map<Integer, Object> rowData = new HashMap<>();
                // A plain split with no quote handling, so a quoted field with a comma inside is
                // split at that comma like any other. String.split also drops trailing empty
                // fields, so the line a,b,, gives two parts.
                String[] parts = line.split(",");

                for (int i = 0; i < parts.length; i++) {
                    String value = parts[i].trim();
                    // 处理引号包围的值
                    if (value.startsWith("\"") && value.endsWith("\"")) {
                        // Strips one quote from each end only when both ends carry one; e.g. the
                        // field "abc" with its quotes becomes abc.
                        value = value.substring(1, value.length() - 1);
                    }
                    rowData.put(i, value);
                }

                insertRow(rows, rowIndex++, rowData);
            }

            sheetDataList.add(new SheetData("Sheet1", rows));
            Log.i(TAG, "Successfully read text file as CSV: " + rowIndex + " rows");
            return sheetDataList;
        } catch (Exception e) {
            Log.e(TAG, "readTextFileAsExcel failed: " + e.getMessage());
            return null;
        } finally {
            if (reader != null) try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes each inner list to its own sheet, named Sheet1, Sheet2 and so on in list order,
     * storing every non-null value as text. The column count per sheet is the entry count of that
     * sheet's first row, so an empty inner list throws. Exceptions propagate to the caller; on
     * success it returns true.
     */
    public static boolean writeMultiSheetWorkbook(Context context, List<List<Map<Integer, Object>>> data, Uri targetUri) throws Exception
    {
        // 创建Excel工作薄对象
        Workbook wb = new XSSFWorkbook();
        // Incremented before use, so the first sheet is named Sheet1.
        int numberOfSheet = 0;
        //遍历数据写入到相应sheet页
        for (List<Map<Integer, Object>> rows : data) {
            Sheet sheet = wb.createSheet(WorkbookUtil.createSafeSheetName("Sheet" + (++numberOfSheet)));
            // 获取表头有几个字段
            int colLength = rows.get(0).size();
            // 设置每列的列宽
            for (int i = 0; i < colLength; i++) {
                // The same fixed width is applied to each column up to the header width.
                sheet.setColumnWidth(i, 3840);
            }
            // 创建数据存储行，从0行开始
            for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
                Row dataRow = sheet.createRow(rowIndex);
                Map<Integer, Object> rowData = rows.get(rowIndex);
                // Row indexes follow list positions, so an empty map in the input still produces a
                // row of blank cells.
                for (int colIndex = 0; colIndex < colLength; colIndex++) {
                    Cell cell = dataRow.createCell(colIndex);
                    Object cellValue = rowData.get(colIndex);
                    if (null == cellValue) {
                        // Null values and absent keys become blank cells; keys at or beyond
                        // colLength are never written.
                        cell.setCellType(Cell.CELL_TYPE_BLANK);
                    } else {
                        // 统一按文本写入
                        cell.setCellValue(String.valueOf(cellValue));
                    }
                }
            }
            //将文件输出流通过输入流的方式指定写入到excel文件
            OutputStream os = context.getContentResolver().openOutputStream(targetUri);
            wb.write(os);
            os.flush();
            os.close();
        }
        wb.close();
        return true;
    }

    /**
     * Writes one list as Sheet1 of a new .xlsx at the target Uri, keeping numbers, dates and rich
     * text typed instead of converting them to text. The column count comes from the first row's
     * entry count, so an empty list throws. Exceptions reach the caller.
     */
    public static boolean writeSheetWorkbook(Context context, List<Map<Integer, Object>> data, Uri targetUri) throws Exception
    {
        // 创建Excel工作薄对象
        Workbook wb = new XSSFWorkbook();
        // 创建工作表对象
        Sheet sheet = wb.createSheet(WorkbookUtil.createSafeSheetName("Sheet" + 1));
        // 获取表头有几个字段
        int colLength = data.get(0).size();
        // 设置每列的列宽
        for (int i = 0; i < colLength; i++) {
            sheet.setColumnWidth(i, 3840);
        }
        // 创建数据存储行，从0行开始
        for (int rowIndex = 0; rowIndex < data.size(); rowIndex++) {
            Row dataRow = sheet.createRow(rowIndex);
            Map<Integer, Object> rowData = data.get(rowIndex);
            // A row whose map lacks a key gets a blank cell there; e.g. header {0:Name, 1:Age} and
            // row {0:Bob, 2:x} write Bob and a blank, and key 2 is dropped.
            for (int colIndex = 0; colIndex < colLength; colIndex++) {
                Cell cell = dataRow.createCell(colIndex);
                Object cellValue = rowData.get(colIndex);
                if (null == cellValue) {
                    cell.setCellType(Cell.CELL_TYPE_BLANK);
                } else {
                    // 类型不唯一，由外层决定值类型
                    if (cellValue instanceof Double) {
                        cell.setCellValue((Double) cellValue);
                    } else if (cellValue instanceof Integer) {
                        // Integer and Long have no setter of their own here; they go through the
                        // numeric setter, so 42 and 42L both store the number 42.
                        cell.setCellValue((Integer) cellValue);
                    } else if (cellValue instanceof Long) {
                        cell.setCellValue((Long) cellValue);
                    } else if (cellValue instanceof Date) {
                        // Date and Calendar are stored as numeric date values. Whether they
                        // display as dates depends on a cell style, and this method sets none.
                        cell.setCellValue((Date) cellValue);
                    } else if (cellValue instanceof Calendar) {
                        cell.setCellValue((Calendar) cellValue);
                    } else if (cellValue instanceof RichTextString) {
                        cell.setCellValue((RichTextString) cellValue);
                    } else if (cellValue instanceof String) {
                        cell.setCellValue((String) cellValue);
                    } else {
                        // Any other type, such as Float or BigDecimal, is stored as its
                        // String.valueOf text, so a BigDecimal of 1.50 becomes the string 1.50
                        // rather than a number.
                        cell.setCellValue(String.valueOf(cellValue));
                    }
                }
            }
        }
        //将文件输出流通过输入流的方式指定写入到excel文件
        OutputStream os = context.getContentResolver().openOutputStream(targetUri);
        wb.write(os);
        os.flush();
        os.close();
        wb.close();
        return true;
    }

    /**
     * Parses any workbook format that POI recognises from the content. It pads every row to the
     * sheet's widest column and, when mergeMap is set, copies each single-column merged value into
     * the rows below it. Returns null on any failure, including an unreadable stream.
     */
    private static List<SheetData> parseWorkbookStream(InputStream is, boolean mergeMap) {
        try {
            Workbook wb = WorkbookFactory.create(is);

                List<SheetData> sheetDataList = new ArrayList<>();
            if (wb.getNumberOfSheets() > 0) {
                // 遍历 所有的sheet
                for (int currentSheet = 0, numberOfSheets = wb.getNumberOfSheets(); currentSheet < numberOfSheets; currentSheet++) {

                    // 用于存放excel表格数据
                    List<Map<Integer, Object>> rows = new ArrayList<>();
                    Sheet sheet = wb.getSheetAt(currentSheet);

                    // Merged regions and the widest column are taken from the whole sheet before
                    // any row is read, so every row gets the same key range, 0 through maxCol.
                    int mergedCount = sheet.getNumMergedRegions();
                    int maxCol = getMaxColumnCount(sheet);
                    // 收集合并单元格信息
                    List<CellRangeAddress> mergedRegions = new ArrayList<>();
                    for (int i = 0; i < mergedCount; i++) {
                        mergedRegions.add(sheet.getMergedRegion(i));
                    }

                    // 遍历行
                    for (Row row : sheet) {
                        Map<Integer, Object> rowData = new HashMap<>();
                        // 遍历列
                        for (Cell cell : row) {
                            int colIndex = cell.getColumnIndex();
                            Object cellValue = readCellValue(cell);
                            rowData.put(colIndex, cellValue);
                        }
                        // 记得处理前面的空列
                        fillNullUpTo(rowData, maxCol);
                        // Rows created by insertRow padding stay empty maps and are not
                        // null-filled.
                        insertRow(rows, row.getRowNum(), rowData);
                    }
                    // Runs after all rows are in place, because it looks rows up by sheet row
                    // number and may append rows past the last one.
                    if (mergeMap) {
                        fillMergedRegions(rows, mergedRegions, sheet, maxCol);
                    }
                    sheetDataList.add(new SheetData(sheet.getSheetName(), rows));
                }
            }
            // Only the workbook is closed here; the caller owns the input stream and closes it.
            wb.close();
            return sheetDataList;
        } catch (Exception e) {
            Log.e(TAG, "readRealExcelFile failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads a numeric cell. For .xlsx cells, a date-formatted value becomes a yyyy-MM-dd string,
     * and any other value becomes the raw text stored in the file, so 3 stays "3" rather than 3.0.
     * Any failure gives an empty string. Cells of other workbook types return the numeric value as
     * a Double.
     */
    private static Object readXssfCellText(Cell cell){
        if(cell instanceof XSSFCell) {
            try {
                if(DateUtil.isCellDateFormatted(cell)){
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    return sdf.format(DateUtil.getJavaDate(cell.getNumericCellValue()));
                }else{
                    return ((XSSFCell) cell).getRawValue();
                }
            }catch (Exception e){
                return "";
            }
        }else{
            return cell.getNumericCellValue();
        }
    }

    /**
     * 获取工作表中的最大列索引
     */
    private static int getMaxColumnCount(Sheet sheet) {
        // getLastCellNum is one past the last cell index and is -1 for a row with no cells, so
        // subtracting one gives the index. Cells through column E give 5, stored as 4; an empty
        // sheet, or one using only column A, returns 0.
        int maxCol = 0;
        // 通过每行的getLastCellNum获取列索引的最大值
        Iterator<Row> iterator = sheet.iterator();
        while (iterator.hasNext()) {
            int lastCellNum = iterator.next().getLastCellNum();
            if (lastCellNum > 0) {
                lastCellNum = lastCellNum - 1;
                if (lastCellNum > maxCol) {
                    maxCol = lastCellNum;
                }
            }
        }
        return maxCol;
    }

    /**
     * 填充合并单元格的数据
     */
    private static void fillMergedRegions(List<Map<Integer, Object>> rows,
                                          List<CellRangeAddress> regions, Sheet sheet, int maxColCount) {
        // Skips regions spanning more than one column. For each vertical region, the value of its
        // top cell is copied into the same column of every row below it in the region. The list is
        // padded with new rows as needed, and those rows get null entries up to maxColCount.
        for (CellRangeAddress region : regions) {
            if (region.getFirstColumn() != region.getLastColumn()) {
                continue; //不考虑横向合并单元格
            }
            int firstRow = region.getFirstRow();
            int lastRow = region.getLastRow();
            int colIndex = region.getFirstColumn();

            // 获取合并区域的值
            Object cellValue = null;
            // rows is indexed by sheet row number through insertRow, so the top cell is looked up
            // at index firstRow. When the parsed row lacks the column key, as in the empty maps
            // used for padding, the value is read from the sheet directly.
            if(firstRow < rows.size()) {
                final Map<Integer, Object> row = rows.get(firstRow);
                if (row.containsKey(colIndex)) {
                    cellValue = row.get(colIndex);
                } else {
                    Row srcRow = sheet.getRow(firstRow);
                    if (srcRow != null) {
                        Cell cell = srcRow.getCell(colIndex);
                        if (cell != null) {
                            cellValue = readCellValue(cell);
                        }
                    }
                }
            }
            // A region starting past the parsed rows, or whose top cell was absent and so holds
            // the padding null, is left unfilled.
            if (cellValue == null) {
                continue;
            }

            // 填充数据到后续行
            for (int i = firstRow + 1; i <= lastRow; i++) {
                while (rows.size() <= i) {
                    rows.add(new HashMap<>());
                }
                Map<Integer, Object> row = rows.get(i);
                // 确保每行都为合并单元格列填充数据
                row.put(colIndex, cellValue);
                // fillNullUpTo only adds missing keys, so the merged value just placed survives.
                fillNullUpTo(row, maxColCount);
            }
        }
    }

    /**
     * 从Excel单元格中读取值
     */
    private static Object readCellValue(Cell cell) {
        // A null cell, and blank, error or unknown types, give an empty string. Formulas return
        // their cached result by type, and a cached error also gives an empty string. Numeric
        // cells go through readXssfCellText.
        if(cell == null) return "";
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_BOOLEAN:
                return cell.getBooleanCellValue();
            case Cell.CELL_TYPE_NUMERIC:
                return readXssfCellText(cell);
            case Cell.CELL_TYPE_STRING:
                return cell.getRichStringCellValue().getString();
            case Cell.CELL_TYPE_FORMULA:
                switch (cell.getCachedFormulaResultType()) {
                    case Cell.CELL_TYPE_BOOLEAN:
                        return cell.getBooleanCellValue();
                    case Cell.CELL_TYPE_NUMERIC:
                        // Unlike a plain numeric cell, a numeric formula result is returned as a
                        // Double, with no date formatting or raw text.
                        return cell.getNumericCellValue();
                    case Cell.CELL_TYPE_STRING:
                        return cell.getStringCellValue();
                }
                return "";
            case Cell.CELL_TYPE_BLANK:
                break;
            case Cell.CELL_TYPE_ERROR:
            default:
                break;
        }
        return "";
    }


    /**
     * Builds a text description of the stream's first bytes; the caller only checks it for the
     * substrings XLS: true and XLSX: true. A single read fills up to 20 bytes but may return
     * fewer, or -1 on an empty stream, in which case the hex loop runs zero times.
     */
    private static String describeFileHeader(InputStream is) {
        try {
            byte[] header = new byte[20];
            int bytesRead = is.read(header);
            StringBuilder sb = new StringBuilder();

            sb.append("Bytes read: ").append(bytesRead).append(", ");
            sb.append("Header: ");
            for (int i = 0; i < Math.min(bytesRead, 10); i++) {
                sb.append(String.format("%02X ", header[i]));
            }

            // 检查常见文件格式的魔数
            if (bytesRead >= 8) {
                // Flags are appended only when at least 8 bytes were read, so shorter input yields
                // no flags and the caller treats it as non-Excel. Each flag compares the first
                // four bytes with a fixed signature.
                boolean isXls = header[0] == (byte)0xD0 && header[1] == (byte)0xCF &&
                        header[2] == (byte)0x11 && header[3] == (byte)0xE0;
                boolean isXlsx = header[0] == 0x50 && header[1] == 0x4B &&
                        header[2] == 0x03 && header[3] == 0x04;
                // Decodes up to 15 bytes with the platform default charset and checks, ignoring
                // case, for html or <!doctype.
                boolean isHtml = new String(header, 0, Math.min(bytesRead, 15))
                        .toLowerCase().contains("html") ||
                        new String(header, 0, Math.min(bytesRead, 15))
                                .toLowerCase().contains("<!doctype");

                sb.append(" | XLS: ").append(isXls);
                sb.append(" | XLSX: ").append(isXlsx);
                sb.append(" | HTML: ").append(isHtml);
            }

            return sb.toString();
        } catch (IOException e) {
            // A read failure returns text without flags, which also routes the caller to CSV.
            return "Error reading file: " + e.getMessage();
        }
    }


    /**
     * Produces the same output as writeSheetWorkbook, except that a ReportCell value is first
     * replaced by its content, so a ReportCell whose content is null becomes a blank cell.
     */
    public static boolean writeValuesToUri(Context context, List<Map<Integer, Object>> data, Uri uri) throws Exception {
        // 创建Excel工作薄对象
        Workbook wb = new XSSFWorkbook();
        // 创建工作表对象
        Sheet sheet = wb.createSheet(WorkbookUtil.createSafeSheetName("Sheet" + 1));
        // 获取表头有几个字段
        int colLength = data.get(0).size();
        // 设置每列的列宽
        for (int i = 0; i < colLength; i++) {
            sheet.setColumnWidth(i, 3840);
        }
        // 创建数据存储行，从0行开始
        for (int rowIndex = 0; rowIndex < data.size(); rowIndex++) {
            Row dataRow = sheet.createRow(rowIndex);
            Map<Integer, Object> rowData = data.get(rowIndex);
            for (int colIndex = 0; colIndex < colLength; colIndex++) {
                Cell cell = dataRow.createCell(colIndex);
                Object cellValue = rowData.get(colIndex);
                if(cellValue instanceof ReportCell){
                    cellValue = ((ReportCell) cellValue).getContent();
                }
                if (null == cellValue) {
                    cell.setCellType(Cell.CELL_TYPE_BLANK);
                }
                else {

                    // 类型不唯一，由外层决定值类型
                    if (cellValue instanceof Double) {
                        cell.setCellValue((Double) cellValue);
                    } else if (cellValue instanceof Integer) {
                        cell.setCellValue((Integer) cellValue);
                    } else if (cellValue instanceof Long) {
                        cell.setCellValue((Long) cellValue);
                    } else if (cellValue instanceof Date) {
                        cell.setCellValue((Date) cellValue);
                    } else if (cellValue instanceof Calendar) {
                        cell.setCellValue((Calendar) cellValue);
                    } else if (cellValue instanceof RichTextString) {
                        cell.setCellValue((RichTextString) cellValue);
                    } else if (cellValue instanceof String) {
                        cell.setCellValue((String) cellValue);
                    } else {
                        cell.setCellValue(String.valueOf(cellValue));
                    }
                }
            }
        }
        //将文件输出流通过输入流的方式指定写入到excel文件
        OutputStream out = context.getContentResolver().openOutputStream(uri);
        wb.write(out);
        out.flush();
        out.close();
        wb.close();
        return true;
    }
    /**
     * Writes a new workbook with one sheet named Sheet1 over the file, replacing any existing
     * content.
     */
    public static boolean exportToFile(List<Map<Integer, Object>> data, File file) throws IOException
    {
        return exportToFileSheet(data, file,"Sheet1", false);
    }

    /**
     * 将数据写入已存在的excel文件的指定的sheet中，如果该sheet不存在，新增一个
     * @param data 要写入的数据
     * @param file 文件
     * @param sheetName sheet名，存在的则写入，不存在的新增
     * @param append 是否追加到已存在的Excel文件中（若文件不存在，无效，始终新增）
     * @return 始终返回true
     * @throws IOException 读取已存在的文件失败时
     */
    public static boolean exportToFileSheet(List<Map<Integer, Object>> data, File file,String sheetName, boolean append) throws IOException{
            // Both branches wrap an XSSFWorkbook in a streaming SXSSFWorkbook that keeps 1000 rows
            // in memory and spills older rows to temporary files, which dispose removes in
            // finally. Errors after the workbook is opened are printed and swallowed.
            Workbook wb;
            SXSSFWorkbook sxssfWorkbook;
            if (append && file.exists()) {
                wb = new XSSFWorkbook(new FileInputStream(file));
                sxssfWorkbook = new SXSSFWorkbook((XSSFWorkbook) wb, 1000);
            } else {
                wb = new XSSFWorkbook();
                sxssfWorkbook = new SXSSFWorkbook((XSSFWorkbook) wb, 1000);
            }
            try {
                // 创建工作表对象
                Sheet sheet = null;
                String sheetSafeName = WorkbookUtil.createSafeSheetName(sheetName);
                // An existing sheet is looked up only when appending; otherwise a new sheet is
                // always created.
                if (append) {
                    sheet = sxssfWorkbook.getSheet(sheetName);
                }
                if (sheet == null) {
                    sheet = sxssfWorkbook.createSheet(sheetSafeName);
                }
                CellStyle cellStyle = sxssfWorkbook.createCellStyle();
                Font font = sxssfWorkbook.createFont();
                font.setFontName("宋体");
                font.setFontHeightInPoints((short) 12);
                cellStyle.setFont(font);
                cellStyle.setAlignment(HorizontalAlignment.LEFT);

                // 获取表头有几个字段
                int colLength = data.get(0).size();
                // 设置每列的列宽
                for (int i = 0; i < colLength; i++) {
                    sheet.setColumnWidth(i, 3840);
                }
                // 创建数据存储行，从rowStartNum行开始
                XSSFSheet localSheet = append ? ((XSSFWorkbook) wb).getSheet(sheetName) : null;
                // The start row is read from the XSSFSheet of the loaded workbook. When not
                // appending, or when the sheet did not exist, it is 0; an existing sheet with rows
                // 0 to 4 gets new rows from 5.
                int rowStartNum = localSheet == null ? 0 : nextRowNum(localSheet);
                for (int rowIndex = 0; rowIndex < data.size(); rowIndex++) {
                    // When appending to an existing sheet, rows follow its last row.
                    Row dataRow = sheet.createRow(rowIndex + rowStartNum);
                    Map<Integer, Object> rowData = data.get(rowIndex);
                    for (int colIndex = 0; colIndex < colLength; colIndex++) {
                        Cell cell = dataRow.createCell(colIndex);
                        Object cellValue = rowData.get(colIndex);

                        // A ReportCell is unwrapped to its content before the type checks, as in
                        // writeValuesToUri.
                        if(cellValue instanceof ReportCell){
                            cellValue = ((ReportCell) cellValue).getContent();
                        }

                        if (null == cellValue) {
                            cell.setCellType(Cell.CELL_TYPE_BLANK);
                        } else {
                            // 类型不唯一，由外层决定值类型
                            if (cellValue instanceof Double) {
                                cell.setCellValue((Double) cellValue);
                            } else if (cellValue instanceof Integer) {
                                cell.setCellValue((Integer) cellValue);
                            } else if (cellValue instanceof Long) {
                                cell.setCellValue((Long) cellValue);
                            } else if (cellValue instanceof Date) {
                                cell.setCellValue((Date) cellValue);
                            } else if (cellValue instanceof Calendar) {
                                cell.setCellValue((Calendar) cellValue);
                            } else if (cellValue instanceof RichTextString) {
                                cell.setCellValue((RichTextString) cellValue);
                            } else if (cellValue instanceof String) {
                                cell.setCellValue((String) cellValue);
                            } else {
                                cell.setCellValue(String.valueOf(cellValue));
                            }
                        }

                    }
                }

                //将文件输出流通过输入流的方式指定写入到excel文件
                FileOutputStream out = new FileOutputStream(file);
                // FileOutputStream truncates the file, so when appending, the loaded rows and the
                // new ones are written back together.
                sxssfWorkbook.write(out);
                out.flush();
                out.close();

                sxssfWorkbook.close();
                } catch(Exception e){
                e.printStackTrace();
            }
                finally{
                sxssfWorkbook.dispose(); //如果workbook是通过new SXSSFWorkbook(1000)申明的，需要dispose(),否则workbook.close()之后，
                // 其内部存在的临时xml文件依然保存在磁盘，大文件或者大批量导出下会导致空间溢出。
            }
            return true;
    }

    /**
     * Writes a new Sheet1 from a PmExcel.ExcelExport over the file, replacing any existing
     * content.
     */
    public static boolean exportPmToFile(PmExcel.ExcelExport data, File file) throws IOException
    {
        return exportPmToFileSheet(data, file,"Sheet1", false);
    }
    /**
     * Works like exportToFileSheet, but each cell is a PmExcel.ExcelValue that may carry its own
     * horizontal alignment, and the export's mergeList is applied once all rows are written. Every
     * row needs an ExcelValue for each column below the first row's size. A missing one throws
     * before the output stream is opened, so the exception is printed and the file is left as it
     * was.
     */
    public static boolean exportPmToFileSheet(PmExcel.ExcelExport sheetData, File file,String sheetName, boolean append) throws IOException{
        List<Map<Integer, PmExcel.ExcelValue>> data = sheetData.excelList;
            Workbook wb;
            SXSSFWorkbook sxssfWorkbook;
            if (append && file.exists()) {
                wb = new XSSFWorkbook(new FileInputStream(file));
                sxssfWorkbook = new SXSSFWorkbook((XSSFWorkbook) wb, 1000);
            } else {
                wb = new XSSFWorkbook();
                sxssfWorkbook = new SXSSFWorkbook((XSSFWorkbook) wb, 1000);
            }
            try {
                // 创建工作表对象
                Sheet sheet = null;
                String sheetSafeName = WorkbookUtil.createSafeSheetName(sheetName);
                if (append) {
                    sheet = sxssfWorkbook.getSheet(sheetName);
                }
                if (sheet == null) {
                    sheet = sxssfWorkbook.createSheet(sheetSafeName);
                }
                CellStyle cellStyle = sxssfWorkbook.createCellStyle();
                Font font = sxssfWorkbook.createFont();
                font.setFontName("宋体");
                font.setFontHeightInPoints((short) 12);
                cellStyle.setFont(font);
                cellStyle.setAlignment(HorizontalAlignment.LEFT);

                // 获取表头有几个字段
                int colLength = data.get(0).size();
                // 设置每列的列宽
                for (int i = 0; i < colLength; i++) {
                    sheet.setColumnWidth(i, 3840);
                }
                // 创建数据存储行，从rowStartNum行开始
                XSSFSheet localSheet = append ? ((XSSFWorkbook) wb).getSheet(sheetName) : null;
                int rowStartNum = localSheet == null ? 0 : nextRowNum(localSheet);
                for (int rowIndex = 0; rowIndex < data.size(); rowIndex++) {
                    Row dataRow = sheet.createRow(rowIndex + rowStartNum);
                    Map<Integer, PmExcel.ExcelValue> rowData = data.get(rowIndex);
                    for (int colIndex = 0; colIndex < colLength; colIndex++) {
                        Cell cell = dataRow.createCell(colIndex);
                        PmExcel.ExcelValue excelValue = rowData.get(colIndex);
                        Object cellValue = excelValue.getValue();
                        // Each aligned cell gets a new style cloned from its current one, so the
                        // alignment does not spread to other cells sharing that style.
                        // HorizontalAlignment.forInt maps the stored int to the enum constant with
                        // that code.
                        if (excelValue.getAlignment() != null) {
                            CellStyle newStyle = sxssfWorkbook.createCellStyle();
                            newStyle.cloneStyleFrom(cell.getCellStyle());
                            newStyle.setAlignment(HorizontalAlignment.forInt(excelValue.getAlignment()));
                            cell.setCellStyle(newStyle);

                        }

                        if (null == cellValue) {
                            cell.setCellType(Cell.CELL_TYPE_BLANK);
                        } else {
                            // 类型不唯一，由外层决定值类型
                            if (cellValue instanceof Double) {
                                cell.setCellValue((Double) cellValue);
                            } else if (cellValue instanceof Integer) {
                                cell.setCellValue((Integer) cellValue);
                            } else if (cellValue instanceof Long) {
                                cell.setCellValue((Long) cellValue);
                            } else if (cellValue instanceof Date) {
                                cell.setCellValue((Date) cellValue);
                            } else if (cellValue instanceof Calendar) {
                                cell.setCellValue((Calendar) cellValue);
                            } else if (cellValue instanceof RichTextString) {
                                cell.setCellValue((RichTextString) cellValue);
                            } else if (cellValue instanceof String) {
                                cell.setCellValue((String) cellValue);
                            } else {
                                cell.setCellValue(String.valueOf(cellValue));
                            }
                        }
                    }
                }


                // A null mergeList adds no regions. The regions are used as given and are not
                // shifted by rowStartNum, so when appending they must already use final sheet row
                // numbers.
                if (sheetData.mergeList != null) {
                    for (CellRangeAddress cellRangeAddress : sheetData.mergeList) {
                        sheet.addMergedRegion(cellRangeAddress);
                    }
                }

                //将文件输出流通过输入流的方式指定写入到excel文件
                FileOutputStream out = new FileOutputStream(file);
                sxssfWorkbook.write(out);
                out.flush();
                out.close();

                sxssfWorkbook.close();
            } catch(Exception e){
                e.printStackTrace();
            }
                finally{
                sxssfWorkbook.dispose(); //如果workbook是通过new SXSSFWorkbook(1000)申明的，需要dispose(),否则workbook.close()之后，
                // 其内部存在的临时xml文件依然保存在磁盘，大文件或者大批量导出下会导致空间溢出。
            }
            return true;
    }
    /**
     * 以流冲刷的方式将内容追加Excel的方式写入文件。
     * @param data 要写入的数据
     * @param file 文件
     * @param append 是否追加到已存在的Excel文件中
     * @return 始终返回true
     * @throws IOException 读取已存在的文件失败时
     */
    public static boolean writeOrAppendFile(List<Map<Integer, Object>> data, File file, boolean append) throws IOException{
        Workbook wb;
        SXSSFWorkbook sxssfWorkbook;
            if (append && file.exists()) {
                wb = new XSSFWorkbook(new FileInputStream(file));
                sxssfWorkbook = new SXSSFWorkbook((XSSFWorkbook) wb, 1000);
            } else {
                wb = new XSSFWorkbook();
                sxssfWorkbook = new SXSSFWorkbook((XSSFWorkbook) wb, 1000);
            }
            Sheet sheet = null;
        try {
            String sheetName = WorkbookUtil.createSafeSheetName("Sheet1");
            int rowStartNum = 0;
            //追加表格，读已有的最后一行
            if (append) {
                // Two views of the same sheet are fetched: the XSSFSheet for counting existing
                // rows, and the streaming sheet for adding new ones.
                XSSFSheet localSheet = ((XSSFWorkbook) wb).getSheet(sheetName);
                sheet = sxssfWorkbook.getSheet(sheetName);
                // getLastRowNum is the 0-based index of the last row, so rows 0 to 9 give 9 and
                // writing starts at 10. A missing or empty sheet starts at row 0, and a sheet
                // holding only row 0 gets new rows from row 1.
                rowStartNum = localSheet == null ? 0 : nextRowNum(localSheet); //取下一行
                Logger.d(TAG, "getSheet rowStartNum = " + rowStartNum);
            }
            // Reached when not appending, or when the loaded file has no Sheet1.
            if (sheet == null) {
                // 创建工作表对象
                sheet = sxssfWorkbook.createSheet(sheetName);
                Logger.d(TAG, "createSheet");
            }
            // 获取表头有几个字段
            int colLength = data.get(0).size();
            // 设置每列的列宽
            for (int i = 0; i < colLength; i++) {
                sheet.setColumnWidth(i, 3840);
            }
            // 创建数据存储行，从rowStartNum行开始
            Logger.d(TAG, "rowStartNum = " + rowStartNum + "");
            for (int rowIndex = 0; rowIndex < data.size(); rowIndex++) {
                Row dataRow = sheet.createRow(rowIndex + rowStartNum);
                Map<Integer, Object> rowData = data.get(rowIndex);
                for (int colIndex = 0; colIndex < colLength; colIndex++) {
                    Cell cell = dataRow.createCell(colIndex);
                    Object cellValue = rowData.get(colIndex);
                    if (null == cellValue) {
                        cell.setCellType(Cell.CELL_TYPE_BLANK);
                    } else {
                        // 类型不唯一，由外层决定值类型
                        if (cellValue instanceof Double) {
                            cell.setCellValue((Double) cellValue);
                        } else if (cellValue instanceof Integer) {
                            cell.setCellValue((Integer) cellValue);
                        } else if (cellValue instanceof Long) {
                            cell.setCellValue((Long) cellValue);
                        } else if (cellValue instanceof Date) {
                            cell.setCellValue((Date) cellValue);
                        } else if (cellValue instanceof Calendar) {
                            cell.setCellValue((Calendar) cellValue);
                        } else if (cellValue instanceof RichTextString) {
                            cell.setCellValue((RichTextString) cellValue);
                        } else if (cellValue instanceof String) {
                            cell.setCellValue((String) cellValue);
                        } else {
                            cell.setCellValue(String.valueOf(cellValue));
                        }
                    }

                }
            }

            //将文件输出流通过输入流的方式指定写入到excel文件
            FileOutputStream out = new FileOutputStream(file);
            sxssfWorkbook.write(out);
            out.flush();
            out.close();

            sxssfWorkbook.close();

        } catch(Exception e){
            e.printStackTrace();
        }
            finally{
                sxssfWorkbook.dispose(); //如果workbook是通过new SXSSFWorkbook(1000)申明的，需要dispose(),否则workbook.close()之后，
                // 其内部存在的临时xml文件依然保存在磁盘，大文件或者大批量导出下会导致空间溢出。
            }
            return true;
    }
    // ==================== 辅助方法 ===================================================================
    private static int nextRowNum(Sheet sheet) {
        // Checking the physical row count first makes an empty sheet start at 0, whatever
        // getLastRowNum reports for it.
        return sheet.getPhysicalNumberOfRows() == 0 ? 0 : sheet.getLastRowNum() + 1;
    }

    /**
     * 插入行到list中
     *
     * @param list    行列表，不足时先补空行
     * @param row     要插入的行号
     * @param rowData 行数据
     */
    public static void insertRow(List<Map<Integer, Object>> list, int row, Map<Integer, Object> rowData) {
        // Pads the list with empty ArrayMaps until its size equals row, then inserts at row; e.g.
        // size 2 and row 5 add three empty maps and place rowData at index 5. If row is below the
        // size, List.add shifts the entries at and after row down by one instead of replacing
        // them. A negative row throws IndexOutOfBoundsException.
        if (list.size() < row) {
            // 填充空行
            int difference = row - list.size();
            for (int i = 0; i < difference; i++) {
                list.add(new ArrayMap<>());
            }
        }
        list.add(row, rowData);
    }

    /**
     * 填充空白单元格为空字符串
     *
     * @param rowData 行数据
     * @param col     填充到的列数（不含）
     */
    public static void fillBlankCells(Map<Integer, Object> rowData, int col) {
        // Replaces both absent keys and null values in columns 0 to col minus one with an empty
        // string; a col of 0 or less does nothing.
        for (int i = 0; i < col; i++) {
            if (rowData.get(i) == null) {
                rowData.put(i, "");
            }
        }
    }

    /**
     * 用默认值填充空白单元格
     *
     * @param rowData      行数据
     * @param col          填充到的列数（不含）
     * @param defaultValue 默认值
     */
    public static void fillMissingCells(Map<Integer, Object> rowData, int col, Object defaultValue) {
        // Treats a key mapped to null the same as an absent one, so with a null default it only
        // adds missing keys. The bound is exclusive, unlike in fillNullUpTo.
        for (int i = 0; i < col; i++) {
            if (rowData.get(i) == null) {
                rowData.put(i, defaultValue);
            }
        }
    }

    /**
     * 用默认值填充空白单元格
     *
     * @param rowData      行数据
     * @param col          填充到的列数（不含）
     * @param defaultValue 默认值
     */
    public static void fillMissingValues(Map<Integer, PmExcel.ExcelValue> rowData, int col, PmExcel.ExcelValue defaultValue) {
        // Every position filled here holds the same defaultValue instance, so a change made
        // through one cell's ExcelValue shows in all of them.
        for (int i = 0; i < col; i++) {
            if (rowData.get(i) == null) {
                rowData.put(i, defaultValue);
            }
        }
    }

    /**
     * 构造一个新的，全填充N次的row Map
     *
     * @param colCount     列的个数，前面空的也可以
     * @param defaultValue 默认值
     */
    public static Map<Integer, Object> newFilledRow(int colCount, Object defaultValue) {
        // All columns share the single defaultValue instance; a colCount of 0 or less gives an
        // empty map.
        Map<Integer, Object> headerMap = new ArrayMap<>();
        for (int i = 0; i < colCount; i++) {
            headerMap.put(i, defaultValue);
        }
        return headerMap;
    }

    /**
     * 构造一个新的，全填充N次的row Map
     *
     * @param colCount     列的个数，前面空的也可以
     * @param defaultValue 默认值
     */
    public static Map<Integer, PmExcel.ExcelValue> newFilledValueRow(int colCount, PmExcel.ExcelValue defaultValue) {
        // Like newFilledRow, but for ExcelValue. A row built here has a value in every column,
        // which exportPmToFileSheet relies on because it reads a value for each column.
        Map<Integer, PmExcel.ExcelValue> headerMap = new ArrayMap<>();
        for (int i = 0; i < colCount; i++) {
            headerMap.put(i, defaultValue);
        }
        return headerMap;
    }

    /**
     * Cell reader used by the suffix-based readers. It differs from readCellValue mainly in how it
     * handles formulas, and it returns an empty string for a null cell.
     */
    private static Object readCellContent(Cell cell) {
        Object cellValue = "";
        if (cell == null) {
            return cellValue;
        }
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_STRING: // 文本
                cellValue = cell.getRichStringCellValue().getString();

                break;
            case Cell.CELL_TYPE_NUMERIC: // 数字、日期
                // Uses the same rules as readXssfCellText: .xlsx cells give a yyyy-MM-dd string or
                // the raw stored text, other cells a Double, and a failure keeps the empty string.
                if (cell instanceof XSSFCell) {
                    try {
                        if(DateUtil.isCellDateFormatted(cell)){
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                            cellValue = sdf.format(DateUtil.getJavaDate(cell.getNumericCellValue()));
                        }else{
                            cellValue = ((XSSFCell) cell).getRawValue();
                        }
                    }catch (Exception e){
                        // 解析失败时保留空字符串
                    }
                } else {
                    cellValue = cell.getNumericCellValue();
                }
                break;
            case Cell.CELL_TYPE_FORMULA: // 公式
                try {
                    // A formula result is read as a number. A date-formatted result gives a Date
                    // object, not a formatted string; anything else gives the number as text, so 3
                    // becomes "3.0". A text or boolean result makes the numeric read throw, which
                    // leaves the empty string.
                    if (DateUtil.isCellDateFormatted(cell)) {
                        cellValue = cell.getDateCellValue();
                    } else {
                        cellValue = String.valueOf(cell.getNumericCellValue());
                    }
                } catch (Exception e) {
                    // 非数值结果时保留空字符串
                }
                break;
            case Cell.CELL_TYPE_BOOLEAN: // 布尔
                cellValue = cell.getBooleanCellValue();
                break;

            // Blank and error cells, and any other type, give the empty string.
            default:
                cellValue = "";
        }
        return cellValue;
    }
}
