/*
 * Sends a picked document into one of three flows: goods import, customer import, or the AI
 * text-parse page. parseDocument picks its branch from the matcher that FileTypes.resolveByName
 * returns. For text-type and Excel-type files, the file is read inside ApiCompose.create, composed
 * with rxIoSchedulerHelper. In that step, a goods-table or customer-table marker string selects an
 * import, and any other content falls through to the text-parse page. The background step records
 * its choice in a ParseDocumentResult, and the success consumer reads those flags back to call
 * startGoodsImport, startClientImport or openTextParsePage. The error handlers in parseDocument
 * and startGoodsImport, and the unsupported-format branch, all show a toast, relaunch MainActivity
 * and finish the current activity.
 */
package app.order.print;

import android.net.Uri;
import android.text.TextUtils;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.file.excel.SheetData;
import com.evvilio.zennedor.common.file.excel.customerimport.CustomerImporter;
import com.evvilio.zennedor.common.file.excel.customerimport.GoodsListHelper;
import com.evvilio.zennedor.common.file.format.SortItemNotes;
import com.evvilio.zennedor.model.ParseDocumentResult;
import com.evvilio.zennedor.ui.activity.MainActivity;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.ReadEmptyException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.model.pp.DocumentAiParsePP;
import com.evvilio.store.ui.activity.DocumentAiParseTextActivity;

import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import me.renranex.filepicker.matcher.ContentMatcher;
import me.renranex.filepicker.matcher.ExtensionMatcher;
import me.renranex.filepicker.matcher.FileMatcher;
import me.renranex.filepicker.matcher.FileTypes;
import me.renranex.filepicker.matcher.LengthMatcher;
import me.renranex.filepicker.matcher.QuickMatcher;
import me.renranex.filepicker.matcher.TinyFileInfo;

/**
 * AI 文档导入工具类
 */
public class AiDocumentImporter {

    /**
     * 解析文档文件并导入
     *
     * @param activity       当前 Activity
     * @param currentAid     当前活动信息
     * @param currentShopInfo 当前门店信息
     * @param filePath       文件路径
     */
    public static void parseDocument(BaseActivity activity, ActivityBrief currentAid, SubShopInfo currentShopInfo, String filePath) {
        // The matcher type chosen from the file name decides which branch below runs. Text content
        // goes one way, Excel another, and length or quick matchers go straight to the parse page.
        FileMatcher fileMatcher = FileTypes.resolveByName(filePath);
        // If this returns null, every branch condition fails and control reaches the final else,
        // which reports a wrong format and returns to MainActivity.
        TinyFileInfo filePicker = FileUtils.prepareFileForUpload(activity, filePath);
        // Branch for a plain text or HTML file: the file is first read as text, and the marker strings decide
        // how it is handled.
        if (filePicker != null && fileMatcher instanceof ContentMatcher) {
            // 任意文本文件

            activity.showEmptyMessage((CharSequence) activity.getString(R.string.common_file_parse));
            // Whatever this callable throws reaches the error consumer below, and whatever it
            // returns reaches the success consumer. No UI work is done inside it except resource
            // string lookups.
            activity.addDisposable(ApiCompose.create(() -> {
                String text = FileUtils.readTextFile(filePath);
                // Text made only of whitespace counts as empty, so a file holding only spaces or
                // newlines is rejected with ReadEmptyException and its message is shown as a
                // toast.
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                    // Throws read empty exception
                    throw new ReadEmptyException(activity.getString(R.string.common_document_is_empty));
                } else if (text.contains("商品名称导入表")) {
                    // 是要导入商品的 Excel

                    List<SheetData> sheetDataRows = ExcelWriter.detectAndReadWorkbook(activity, Uri.fromFile(new File(filePath)));
                    // The marker was found in the text, but the rows are read again from the same
                    // file as a workbook. A null or empty sheet list means the workbook could not
                    // be parsed.
                    if (sheetDataRows == null || sheetDataRows.isEmpty()) {
                        throw new IllegalException(activity.getString(R.string.common_document_parse_fault));
                    }

                    // Only the first sheet's rows are imported. Rows on any later sheet are not
                    // used in this branch.
                    SheetData sheet1Data = sheetDataRows.get(0);
                    List<Map<Integer, Object>> dataRowList = sheet1Data.rows;
                    if (dataRowList != null) {
                        // Removing through the iterator deletes rows from sheet1Data.rows itself,
                        // so the list handed on is the filtered one. The list type must support
                        // removal, or remove throws UnsupportedOperationException.
                        Iterator<Map<Integer, Object>> iterator = dataRowList.iterator();
                        // 如果一行的时候填写的数量小于4个则生不处理
                        while (iterator.hasNext()) {
                            Map<Integer, Object> rowIntegerObjectMap = iterator.next();
                            int size = 0;
                            // Cells are looked up by the integer keys 0 to size minus 1. Only
                            // String cells that are non-null and non-empty are counted; numbers
                            // and other objects count as nothing.
                            for (int i = 0; i < rowIntegerObjectMap.size(); i++) {
                                Object o = rowIntegerObjectMap.get(i);
                                if (o instanceof String && !TextUtils.isEmpty((String) o)) {
                                    size++;
                                }
                            }
                            // For example, cells {0:"Apple", 1:"", 2:12.5, 3:"kg", 4:"box"} count
                            // 3, because the empty string and the number are skipped, so this row
                            // is dropped.
                            if (size < 4) {
                                iterator.remove();
                            }
                        }
                    }

                    // No data exception
                    if (dataRowList == null || dataRowList.isEmpty()) {
                        // An empty list here can mean the sheet had no rows, or that the filter
                        // above removed every row.
                        throw new EmptyException(activity.getString(R.string.common_document_is_empty));
                    }

                    // At least two rows must survive the filter; with fewer, the document is
                    // refused with the cannot-import message.
                    if (dataRowList.size() < 2) {
                        throw new IllegalException(activity.getString(R.string.common_document_cannot_import_insufficient_agreement));
                    }

                    // Each return in this callable sets exactly one of importGoods, importClient
                    // or toTextParsePage. The success consumer depends on that to choose a single
                    // flow.
                    ParseDocumentResult result = new ParseDocumentResult();
                    result.importGoods = true;
                    result.readExcel = dataRowList;
                    return result;
                } else if (text.contains("客户名称导入表")) {
                    // 要导入客户的 Excel

                    List<SheetData> sheetDataRows = ExcelWriter.detectAndReadWorkbook(activity, Uri.fromFile(new File(filePath)));
                    if (sheetDataRows == null || sheetDataRows.isEmpty()) {
                        throw new IllegalException(activity.getString(R.string.common_document_parse_fault));
                    }

                    SheetData sheet1Data = sheetDataRows.get(0);

                    // Customer rows are used exactly as read, with no per-row filter. A null list
                    // is reported as a faulty document and an empty list as an empty one.
                    List<Map<Integer, Object>> dataRowList = sheet1Data.rows;

                    // No data exception
                    if (dataRowList == null) {
                        throw new IllegalException(activity.getString(R.string.common_document_is_fault));
                    } else if (dataRowList.isEmpty()) {
                        throw new EmptyException(activity.getString(R.string.common_document_is_empty));
                    }

                    if (dataRowList.size() < 2) {
                        throw new IllegalException(activity.getString(R.string.common_document_cannot_import_insufficient_agreement));
                    }

                    // Only the first row is checked, by its entry count, whatever the values are.
                    // For example, a first row {0:"Name", 1:"Phone", 2:"Addr"} has size 3 and is
                    // refused.
                    if (dataRowList.get(0).size() < 4) {
                        throw new IllegalException(activity.getString(R.string.common_document_cannot_import_insufficient_agreement));
                    }

                    ParseDocumentResult result = new ParseDocumentResult();
                    result.importClient = true;
                    result.readExcel = dataRowList;
                    return result;
                } else {
                    // Text with neither marker is passed on as a file path only, and the
                    // text-parse page handles it.
                    ParseDocumentResult result = new ParseDocumentResult();
                    result.toTextParsePage = true;
                    result.filePath = filePath;
                    return result;
                }
            }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<ParseDocumentResult>) result -> {
                // The pause dialog is dismissed before dispatch. The flags are tested in the same
                // order they are set: goods, then customer, then text page.
                activity.dismissPauseDialog();
                if (result.importGoods) {
                    startGoodsImport(activity, currentAid, currentShopInfo, result.readExcel);
                } else if (result.importClient) {
                    startClientImport(activity, currentAid, currentShopInfo, result.readExcel);
                } else if (result.toTextParsePage) {
                    openTextParsePage(activity, currentAid, currentShopInfo, result.filePath);
                }
            }, (Consumer<Throwable>) throwable -> {
                activity.dismissPauseDialog();
                // ReadEmptyException, EmptyException and IllegalException are built from string
                // resources above, so their message is shown as is. Any other error goes to
                // showError.
                if (throwable instanceof ReadEmptyException) {
                    ToastUtils.show(throwable.getMessage());
                } else if (throwable instanceof EmptyException || throwable instanceof IllegalException) {
                    ToastUtils.show(throwable.getMessage());
                } else {
                    ToastUtils.showError(activity, throwable);
                }

                // Every failure, whatever its type, ends this screen and returns to MainActivity,
                // so the user never stays on a half-finished import.
                MainActivity.launchTask(activity);
                activity.finish();
            }));
        } else if (filePicker != null && fileMatcher instanceof ExtensionMatcher) {
            // 是 Excel 文件

            activity.showEmptyMessage((CharSequence) activity.getString(R.string.common_file_parse));
            // Branch for an Excel file: the file is read straight as a workbook, with no text read
            // first.
            activity.addDisposable(ApiCompose.create(() -> {
                // This branch reads no text first, so the whitespace check of the text branch does
                // not apply here and ReadEmptyException is never thrown. Emptiness is judged only
                // after rows are read.
                Uri uri = Uri.fromFile(new File(filePath));
                List<SheetData> sheetDataRows = ExcelWriter.detectAndReadWorkbook(activity, uri);
                if (sheetDataRows == null || sheetDataRows.isEmpty()) {
                    throw new IllegalException(activity.getString(R.string.common_document_parse_fault));
                }

                // 处理 Excel 的内容作为表格可能不只一个 Sheet
                String sumExcel = IntStream.range(0, sheetDataRows.size()).mapToObj(i -> "sheet" + (i + 1) + "\n" + SortItemNotes.toText(sheetDataRows.get(i).rows)).collect(Collectors.joining("\n"));
                // The marker search covers every sheet. Each sheet is rendered as text with a
                // "sheet" prefix plus its 1-based index, and the sheets are joined by newlines;
                // two sheets give "sheet1\n<text 1>\nsheet2\n<text 2>". A marker on any sheet
                // selects the import, but the imported rows still come from the first sheet.
                if (sumExcel.contains("商品名称导入表")) {
                    // 是要导入商品的 Excel
                    SheetData sheet1Data = sheetDataRows.get(0);
                    // This uses the same four non-empty String cells filter as the text branch.
                    // Both copies must change together to keep the two entry paths in step.
                    List<Map<Integer, Object>> dataRowList = sheet1Data.rows;
                    if (dataRowList != null) {
                        Iterator<Map<Integer, Object>> iterator = dataRowList.iterator();
                        // 如果一行的时候填写的数量小于4个则生不处理
                        while (iterator.hasNext()) {
                            Map<Integer, Object> rowIntegerObjectMap = iterator.next();
                            int size = 0;
                            for (int i = 0; i < rowIntegerObjectMap.size(); i++) {
                                Object o = rowIntegerObjectMap.get(i);
                                if (o instanceof String && !TextUtils.isEmpty((String) o)) {
                                    size++;
                                }
                            }
                            if (size < 4) {
                                iterator.remove();
                            }
                        }
                    }

                    // No data exception
                    if (dataRowList == null || dataRowList.isEmpty()) {
                        throw new EmptyException(activity.getString(R.string.common_document_is_empty));
                    }

                    if (dataRowList.size() < 2) {
                        throw new IllegalException(activity.getString(R.string.common_document_cannot_import_insufficient_agreement));
                    }

                    ParseDocumentResult result = new ParseDocumentResult();
                    result.importGoods = true;
                    result.readExcel = dataRowList;
                    return result;
                } else if (sumExcel.contains("客户名称导入表")) {
                    // 要导入客户的 Excel
                    SheetData sheet1Data = sheetDataRows.get(0);
                    // The customer checks match the text branch: a null list is faulty, an empty
                    // list is empty, and fewer than two rows or a first row with fewer than four
                    // entries is refused.
                    List<Map<Integer, Object>> dataRowList = sheet1Data.rows;

                    // No data exception
                    if (dataRowList == null) {
                        throw new IllegalException(activity.getString(R.string.common_document_is_fault));
                    } else if (dataRowList.isEmpty()) {
                        throw new EmptyException(activity.getString(R.string.common_document_is_empty));
                    }

                    if (dataRowList.size() < 2) {
                        throw new IllegalException(activity.getString(R.string.common_document_cannot_import_insufficient_agreement));
                    }

                    if (dataRowList.get(0).size() < 4) {
                        throw new IllegalException(activity.getString(R.string.common_document_cannot_import_insufficient_agreement));
                    }

                    ParseDocumentResult result = new ParseDocumentResult();
                    result.importClient = true;
                    result.readExcel = dataRowList;
                    return result;
                } else {
                    // With neither marker on any sheet, the Excel file goes to the text-parse page
                    // by path.
                    ParseDocumentResult result = new ParseDocumentResult();
                    result.toTextParsePage = true;
                    result.filePath = filePath;
                    return result;
                }
            }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<ParseDocumentResult>) result -> {
                // This dispatch is the same as in the text branch. The callable has already set
                // exactly one flag.
                activity.dismissPauseDialog();
                if (result.importGoods) {
                    startGoodsImport(activity, currentAid, currentShopInfo, result.readExcel);
                } else if (result.importClient) {
                    startClientImport(activity, currentAid, currentShopInfo, result.readExcel);
                } else if (result.toTextParsePage) {
                    openTextParsePage(activity, currentAid, currentShopInfo, result.filePath);
                }
            }, (Consumer<Throwable>) throwable -> {
                // Error handling and the return to MainActivity match the text branch exactly.
                activity.dismissPauseDialog();
                if (throwable instanceof ReadEmptyException) {
                    ToastUtils.show(throwable.getMessage());
                } else if (throwable instanceof EmptyException || throwable instanceof IllegalException) {
                    ToastUtils.show(throwable.getMessage());
                } else {
                    ToastUtils.showError(activity, throwable);
                }

                MainActivity.launchTask(activity);
                activity.finish();
            }));
        } else if (filePicker != null && (fileMatcher instanceof LengthMatcher || fileMatcher instanceof QuickMatcher)) {
            // 直接导入到 AI 识别页面
            openTextParsePage(activity, currentAid, currentShopInfo, filePath);
        } else {
            // Reached when the file info is null or the matcher is of any other type. The user is
            // told the format is wrong, and the screen closes.
            ToastUtils.show(activity.getString(R.string.common_file_format_is_wrong));
            MainActivity.launchTask(activity);
            activity.finish();
        }
    }

    /**
     * 导入客户
     */
    public static void startClientImport(BaseActivity activity, ActivityBrief currentAid, SubShopInfo currentShopInfo, List<Map<Integer, Object>> readExcel) {
        // The rows are wrapped in a single-item Flowable and the returned disposable is registered
        // with the activity. This method adds no subscriber, toast or navigation of its own; the
        // pause dialog was already dismissed by the caller's success consumer.
        activity.addDisposable(CustomerImporter.importCustomers(activity, activity, currentAid, currentShopInfo, io.reactivex.Flowable.just(readExcel), null));
    }

    /**
     * 开起文字解析页面
     */
    public static void openTextParsePage(BaseActivity activity, ActivityBrief currentAid, SubShopInfo currentShopInfo, String filePath) {
        // currentAid and currentShopInfo are both dereferenced here, so neither may be null when
        // this page is opened.
        currentAid.getAid();
        Long aMchId = currentShopInfo.mch_id;
        String note = PageName.IntelliBilling.name();
        // The file info is prepared again from the path rather than taken from parseDocument, so
        // callers need to pass only the path.
        TinyFileInfo filePicker = FileUtils.prepareFileForUpload(activity, filePath);
        // Both constructor arguments are null. The file info and the IntelliBilling enum name,
        // used as the note, are filled in afterward, before the page starts.
        DocumentAiParsePP pp = new DocumentAiParsePP(null, null);
        pp.filePicker = filePicker;
        pp.note = note;
        DocumentAiParseTextActivity.start(activity, pp);
    }

    /**
     * 导入商品
     */
    public static void startGoodsImport(BaseActivity activity, ActivityBrief currentAid, SubShopInfo currentShopInfo, List<Map<Integer, Object>> readExcel) {
        // The rows are wrapped in a single-item Flowable. On success, the emitted Integer is
        // passed as the format argument of the completion string, and then the screen returns to
        // MainActivity.
        activity.addDisposable(GoodsListHelper.importGoods(currentAid, currentShopInfo, io.reactivex.Flowable.just(readExcel))
                .subscribe((Consumer<Integer>) v -> {
                    activity.dismissPauseDialog();
                    ToastUtils.show(activity.getString(R.string.common_import_goods_complete, v));
                    MainActivity.launchTask(activity);
                    activity.finish();
                }, (Consumer<Throwable>) e -> {
                    activity.dismissPauseDialog();
                    // This mirrors parseDocument: the typed exceptions show their own message,
                    // other errors go to showError, and the screen always closes back to
                    // MainActivity.
                    if (e instanceof ReadEmptyException) {
                        ToastUtils.show(e.getMessage());
                    } else if (e instanceof EmptyException || e instanceof IllegalException) {
                        ToastUtils.show(e.getMessage());
                    } else {
                        ToastUtils.showError(activity, e);
                    }

                    MainActivity.launchTask(activity);
                    activity.finish();
                }));
    }
}
