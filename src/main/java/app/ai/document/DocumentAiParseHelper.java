/*
 * Starts document AI parsing in three ways. The two fetchHistory methods request chat history by
 * chat id and prize id when a purchase-order prize is given, then pass the response through a
 * mapper that fills the supplied param's messages; with no prize they emit the param unchanged.
 * parsePdfAndUpload converts the picked PDF to images, uploads each one to OSS under the chat id,
 * then opens DocumentAiParseActivity with the upload results and reports the outcome to the
 * optional callback. openDocumentParse opens the same activity at once, with no conversion or
 * upload.
 */
package app.ai.document;

import android.graphics.Bitmap;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.OssUploadHelper;
import com.evvilio.zennedor.common.oss.LocalPutObjectResult;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.param.AiChatHistoryParam;
import com.evvilio.network.param.AiParseOrderParam;
import com.evvilio.network.param.AskByPictureParam;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.DocumentAiParsePP;
import com.evvilio.store.ui.activity.DocumentAiParseActivity;

import app.log.Logger;
import app.pdf.image.PdfToImageConverter;
import app.util.ToastUtils;

import io.reactivex.Flowable;

import me.renranex.filepicker.matcher.TinyFileInfo;

import androidx.core.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/**
 * 单据 AI 解析入口 Helper。
 * <p>
 * 提供对话历史拉取、PDF 转图片上传以及打开 {@link DocumentAiParseActivity} 的方法。
 */
public class DocumentAiParseHelper {

    /**
     * 拉取一次对话历史，并把历史消息写入 baseParam.messages。
     *
     * @param chatId 本次 AI 会话 id
     * @param purchaseOrderPrize 当前单据能力；为 null 时不拉取历史，直接发射 baseParam
     * @param baseParam 待填充 messages 的 Param 实例
     * @return 输出 baseParam（历史消息非空时已写入 messages）
     */
    public static Flowable<AiParseOrderParam> fetchHistoryForOrder(String chatId,
                                                            ConsumptionDetail purchaseOrderPrize,
                                                            AiParseOrderParam baseParam) {
        // The prize id is part of the history request, so no request is made without a prize.
        if (purchaseOrderPrize != null) {
            AiChatHistoryParam historyParam = new AiChatHistoryParam(chatId, purchaseOrderPrize.getPrizeId());
            // The mapper writes into and emits the same baseParam object, so the caller's instance
            // also gains the history messages.
            return IApi.getAgiService().getChatHistory(IApi.getBearerSharedToken(), historyParam)
                    .map(new AiParseHistoryMapper(baseParam));
        }
        return Flowable.just(baseParam);
    }

    /**
     * 与 {@link #fetchHistoryForOrder} 相同，用于 {@link AskByPictureParam}。
     */
    public static Flowable<AskByPictureParam> fetchHistoryForPicture(String chatId,
                                                              ConsumptionDetail purchaseOrderPrize,
                                                              AskByPictureParam baseParam) {
        // Mirrors fetchHistoryForOrder; only the param type and its mapper differ.
        if (purchaseOrderPrize != null) {
            AiChatHistoryParam historyParam = new AiChatHistoryParam(chatId, purchaseOrderPrize.getPrizeId());
            return IApi.getAgiService().getChatHistory(IApi.getBearerSharedToken(), historyParam)
                    .map(new PictureHistoryMapper(baseParam));
        }
        return Flowable.just(baseParam);
    }

    /**
     * 在后台把 PDF 转为图片并上传到 OSS，成功后打开单据 AI 解析页面。
     * 任务通过 {@link BaseActivity#addDisposable} 交给 activity 管理。
     *
     * @param activity           发起任务的 Activity
     * @param chatId             本次 AI 会话 id，作为 OSS 上传路径的一部分
     * @param purchaseOrderPrize 当前单据能力
     * @param filePicker         选中的源文件
     * @param resultConsumer     结果回调，Boolean: 是否成功，Throwable: 失败时的异常，成功时为 null
     */
    public static void parsePdfAndUpload(BaseActivity activity,
                                         String chatId,
                                         ConsumptionDetail purchaseOrderPrize,
                                         TinyFileInfo filePicker,
                                         BiConsumer<Boolean, Throwable> resultConsumer) {
        // The caller's simple class name, used only to label the upload log line.
        final String TAG = activity.getClass().getSimpleName();

        // Shows the parsing tip before any work starts; both the success and the error callback
        // call dismissPauseDialog.
        activity.showEmptyMessage((CharSequence) activity.getString(R.string.tip_parsing_pdf));
        activity.addDisposable(ApiCompose.create(() -> {
                    // Page images are written into the app cache directory in JPEG format.
                    List<String> images = PdfToImageConverter.convertPdfToImages(new File(filePicker.getPath()),
                            activity.getCacheDir(), 150, Bitmap.CompressFormat.JPEG, 100);
                    // An empty result becomes an IllegalException, which the error callback shows
                    // as a plain toast of its message instead of the generic error display.
                    if (images.isEmpty()) {
                        throw new IllegalException("PDF转换失败");
                    }
                    return images;
                })
                .flatMap(success -> {
                    List<Pair<String, String>> files = new ArrayList<>();
                    for (String localPath : success) {
                        // Keeps the extension including its dot, e.g. "/cache/page_1.jpg" gives
                        // ".jpg", so the OSS name becomes a random UUID followed by ".jpg".
                        String localFileName = localPath.substring(localPath.lastIndexOf("."), localPath.length());
                        // Random UUID names keep pages from this and earlier uploads from sharing
                        // a name under the same prefix and chat id.
                        String ossPath = UUID.randomUUID().toString() + localFileName;
                        files.add(new Pair<>(localPath, ossPath));
                    }
                    // Each pair is (local path, OSS object name); the upload emits one
                    // LocalPutObjectResult list that the success callback receives.
                    return OssUploadHelper.getInstance().uploadPairsAsync("agi/", chatId, files);
                })
                .compose(ApiCompose.<List<LocalPutObjectResult>>rxIoSchedulerHelper())
                .subscribe(success -> {
                    // Logs one short string per uploaded file, joined by newlines.
                    Logger.log(TAG, "上传成功 url = " + success.stream()
                            .map(LocalPutObjectResult::toShortString)
                            .collect(Collectors.joining("\n")));
                    activity.dismissPauseDialog();

                    // The page param carries the prize and the upload results; openDocumentParse
                    // builds the same param with null results.
                    DocumentAiParsePP pp = new DocumentAiParsePP(purchaseOrderPrize, success);
                    pp.filePicker = filePicker;
                    DocumentAiParseActivity.start(activity, pp);

                    if (resultConsumer != null) {
                        // Success is reported only after the activity start call has returned.
                        resultConsumer.accept(true, null);
                    }
                }, exception -> {
                    activity.dismissPauseDialog();

                    // IllegalException (including the empty-conversion case above) and
                    // EmptyException show only their message. Any other error goes to showError,
                    // and its stack trace is printed.
                    if (exception instanceof IllegalException || exception instanceof EmptyException) {
                        ToastUtils.show(exception.getMessage());
                    } else {
                        ToastUtils.showError(activity, exception);
                        exception.printStackTrace();
                    }

                    if (resultConsumer != null) {
                        // On failure the callback gets false and the throwable; on success it gets
                        // true and null.
                        resultConsumer.accept(false, exception);
                    }
                }));
    }

    /**
     * 直接打开单据 AI 解析页面，不拉取历史。
     *
     * @param activity              发起的 Activity
     * @param chatId                本次 AI 会话 id（未使用）
     * @param purchaseOrderPrize    当前单据能力
     * @param filePicker            选中的源文件
     * @param tag                   写入 DocumentAiParsePP#tag 的扩展标记
     * @param resultConsumer        打开页面结果回调
     */
    public static void openDocumentParse(BaseActivity activity,
                                         String chatId,
                                         ConsumptionDetail purchaseOrderPrize,
                                         TinyFileInfo filePicker,
                                         String tag,
                                         BiConsumer<Boolean, Throwable> resultConsumer) {
        // No upload results are passed, unlike parsePdfAndUpload, and chatId is not read here.
        DocumentAiParsePP pp = new DocumentAiParsePP(purchaseOrderPrize, null);
        pp.filePicker = filePicker;
        pp.tag = tag;
        DocumentAiParseActivity.start(activity, pp);

        // Reports true as soon as the start call returns, since nothing here checks for failure.
        if (resultConsumer != null) {
            resultConsumer.accept(true, null);
        }
    }
}
