/*
 * Runs the app's AI features on DashScope models: transcribing an uploaded audio file, turning
 * chat replies into order or quotation lists, and parsing orders from images. The text and image
 * flows first fetch, in parallel, the agent definition and the user's app key from the backend,
 * then pass both to a chat or multimodal call. Replies are checked for emptiness and, for text,
 * for an embedded code/msg error object before JSON parsing. transcribeAudio subscribes itself and
 * reports through the activity; the other methods return Flowables for the caller to subscribe.
 */
package app.ai;

import android.text.TextUtils;

import e3.z.openai.ChatClient;
import e3.z.openai.PromptChatRequest;
import e3.z.openai.SystemChatRequest;
import app.request.Request;
import app.log.Logger;
import app.util.ToastUtils;

import bmodel.speech.param.VoiceConfig;

import com.alibaba.dashscope.aigc.generation.Generation;
import com.alibaba.dashscope.aigc.generation.GenerationResult;
import com.alibaba.dashscope.aigc.multimodalconversation.MultiModalConversation;
import com.alibaba.dashscope.aigc.multimodalconversation.MultiModalConversationParam;
import com.alibaba.dashscope.aigc.multimodalconversation.MultiModalConversationResult;
import com.alibaba.dashscope.common.MultiModalMessage;
import com.alibaba.dashscope.common.Role;
import com.alibaba.dashscope.protocol.Protocol;
import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.OssUploadHelper;
import com.evvilio.zennedor.common.oss.LocalPutObjectResult;
import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.CodeException;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.param.MemSecretConfigParam;
import com.evvilio.network.response.MemSecretConfig;
import com.evvilio.network.response.StockAiAgentItem;
import com.evvilio.network.response.data.AiAskByPictureResponse;
import com.evvilio.network.response.data.AiAskCommonResponse;
import com.evvilio.network.response.data.OrderFromAiParse;
import com.evvilio.network.util.JsonUtil;

import androidx.core.util.Pair;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class AiAgentService {
    private static final String TAG = "ModelParse";

    /**
     * Uploads config.filePath, asks the qwen3-asr-flash model to transcribe it from its public URL
     * using config's prompt as system text, and passes non-empty text to onSuccess. The
     * subscription is added to the activity's disposables, and both outcomes dismiss the dialog
     * before reporting. onSuccess may be null, in which case the text is only logged.
     */
    public static void transcribeAudio(final BaseActivity activity, String mem_id, final VoiceConfig config, final Consumer<String> onSuccess) {
        activity.showEmptyMessage((CharSequence) activity.getString(R.string.loading_now));
        activity.addDisposable(ApiCompose.create(() -> {
            // Upload the local audio file under a random name that keeps its extension
            List<Pair<String, String>> list = new ArrayList<>();
            String path = config.filePath;
            // The path must contain a dot: with none, lastIndexOf gives -1 and substring throws.
            // For rec.m4a the suffix is .m4a, so the upload is named like <uuid>.m4a.
            String suffix = path.substring(path.lastIndexOf("."), path.length());
            String substring = UUID.randomUUID().toString() + suffix;
            list.add(new Pair<>(path, substring));
            return list;
        }).flatMap(pairs -> {
            // Files go under the agi/ prefix for this member; only the first result's URL is read
            // below, matching the single pair built above.
            return OssUploadHelper.getInstance().uploadPairsAsync("agi/", mem_id, pairs);
        }).map(results -> {
            String fileUrl = results.get(0).getPublicUrl();
            Logger.info(TAG, "fileTranscription fileUrl = " + fileUrl);
            MultiModalConversation conv = new MultiModalConversation();
            MultiModalMessage userMessage = MultiModalMessage.builder().role(Role.USER.getValue()).content(Arrays.asList(Collections.singletonMap("audio", fileUrl))).build();
            // A null prompt becomes empty system text rather than dropping the system message.
            MultiModalMessage systemMessage = MultiModalMessage.builder().role(Role.SYSTEM.getValue()).content(Arrays.asList(Collections.singletonMap("text", config.getPrompt() != null ? config.getPrompt() : ""))).build();
            Map asrOptions = new HashMap();
            asrOptions.put("enable_itn", false);
            // The call is synchronous, so this map step blocks until the model answers.
            MultiModalConversationResult result = conv.call(((MultiModalConversationParam.MultiModalConversationParamBuilder) ((MultiModalConversationParam.MultiModalConversationParamBuilder) ((MultiModalConversationParam.MultiModalConversationParamBuilder) MultiModalConversationParam.builder()
                    .apiKey(config.keyConfig.appKey)).model("qwen3-asr-flash")).message(userMessage).message(systemMessage)
                    .parameter("enable_thinking", false).parameter("asr_options", asrOptions)).build());
            String text = null;
            // Walks to the first choice's first content entry, checking each level for null or
            // empty, and reads only a text key; any gap leaves text null.
            if (result.getOutput() != null && result.getOutput().getChoices() != null && !result.getOutput().getChoices().isEmpty() && result.getOutput().getChoices().get(0).getMessage() != null && result.getOutput().getChoices().get(0).getMessage().getContent() != null && !result.getOutput().getChoices().get(0).getMessage().getContent().isEmpty() && result.getOutput().getChoices().get(0).getMessage().getContent().get(0) != null && result.getOutput().getChoices().get(0).getMessage().getContent().get(0).containsKey("text")) {
                text = (String) result.getOutput().getChoices().get(0).getMessage().getContent().get(0).get("text");
            }
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
            // Null or empty text becomes an IllegalException, which the error handler below shows
            // as a toast.
            throw new IllegalException("翻译失败,请检查网络后重试(返回结果为空)");
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((io.reactivex.functions.Consumer<String>) text -> {
            Logger.debug(TAG, "fileTranscription text = " + text);
            activity.dismissPauseDialog();
            Consumer<String> consumer = onSuccess;
            if (consumer != null) {
                consumer.accept(text);
            }
        }, (io.reactivex.functions.Consumer<Throwable>) e -> {
            activity.dismissPauseDialog();
            // IllegalException and EmptyException messages are shown as is; other errors go to
            // ToastUtils.showError with the activity.
            if ((e instanceof IllegalException) || (e instanceof EmptyException)) {
                ToastUtils.show(e.getMessage());
            } else {
                ToastUtils.showError(activity, e);
            }
            Logger.error(TAG, "", e);
        }));
    }

    /**
     * Fetches the agent and app key, gets a chat completion, and parses it as OrderFromAiParse
     * items wrapped in an AiAskByPictureResponse whose first argument is null. agentId is unboxed
     * while the chain is built, so a null id throws NullPointerException before anything is
     * subscribed.
     */
    public static Flowable<AiAskByPictureResponse> askByPicture(String accessToken, final SystemChatRequest request) {
        // zip emits only after both backend calls succeed, each wrapped in RetryWhenHandler(2) and
        // handleBaseAgiCode; an error in either ends the whole chain. The pair keeps the agent
        // item and just the app key string.
        return Flowable.zip(IApi.getAgiService().getStockAiAgent(IApi.getSharedToken(), request.agentCode, request.agentId.longValue()).retryWhen(new RetryWhenHandler(2)).compose(ApiCompose.handleBaseAgiCode()),
                IApi.getAgiService().getMemSecretConfig(IApi.getSharedToken(), new MemSecretConfigParam(request.userId, accessToken)).retryWhen(new RetryWhenHandler(2)).compose(ApiCompose.handleBaseAgiCode()),
                (agentItem, secretConfig) -> new Pair<>(agentItem, secretConfig.getAppKey())).flatMap(items -> {
            return ChatClient.completeChat(accessToken, request, items.first, items.second);
        }).map(new AgentTextValidator(request)).map(text -> {
            String trimText = text.trim();
            // The model may answer with an error object instead of the expected list
            if (trimText.contains("code") || trimText.contains("msg")) {
                AiAskCommonResponse.ApiCodeResponse apiCodeResponse = JsonUtil.parseJStr2Object(AiAskCommonResponse.ApiCodeResponse.class, trimText);
                if (apiCodeResponse != null) {
                    throw new CodeException(apiCodeResponse.getCode(), apiCodeResponse.getMsg());
                }
            }
            // The anonymous TypeToken subclass captures ArrayList<OrderFromAiParse> as a full
            // generic Type for the parser.
            Type type = new TypeToken<ArrayList<OrderFromAiParse>>() {
            }.getType();
            return new AiAskByPictureResponse(null, (List) JsonUtil.parseJStr2Object(type, trimText));
        });
    }

    /**
     * Same fetch-and-chat flow as askByPicture for a PromptChatRequest, but the reply goes through
     * TextChecker, which rejects empty text even for streaming requests, and is parsed into
     * quotation goods items.
     */
    public static Flowable<List<AiQuotationTable.QuotationPGoodsItem>> parseQuotation(String accessToken, final PromptChatRequest request) {
        return Flowable.zip(IApi.getAgiService().getStockAiAgent(IApi.getSharedToken(), request.agentCode, request.agentId.longValue()).retryWhen(new RetryWhenHandler(2)).compose(ApiCompose.handleBaseAgiCode()),
                IApi.getAgiService().getMemSecretConfig(IApi.getSharedToken(), new MemSecretConfigParam(request.userId, accessToken)).retryWhen(new RetryWhenHandler(2)).compose(ApiCompose.handleBaseAgiCode()),
                (agentItem, secretConfig) -> new Pair<>(agentItem, secretConfig.getAppKey())).flatMap(items -> {
            return ChatClient.completeChat(accessToken, request, items.first, items.second);
        }).map(TextChecker.INSTANCE).map(text -> {
            List<AiQuotationTable.QuotationPGoodsItem> list;
            String trimText = text.trim();
            // The model may answer with an error object instead of the expected list
            if (trimText.contains("code") || trimText.contains("msg")) {
                AiAskCommonResponse.ApiCodeResponse apiCodeResponse = JsonUtil.parseJStr2Object(AiAskCommonResponse.ApiCodeResponse.class, trimText);
                if (apiCodeResponse != null) {
                    throw new CodeException(apiCodeResponse.getCode(), apiCodeResponse.getMsg());
                }
            }
            Type type = new TypeToken<ArrayList<AiQuotationTable.QuotationPGoodsItem>>() {
            }.getType();
            List<AiQuotationTable.QuotationPGoodsItem> parsed = (List) JsonUtil.parseJStr2Object(type, trimText);
            // RxJava 2 does not allow a map step to return null, so a null parse becomes an empty
            // list instead of failing the stream.
            if (parsed == null) {
                list = new ArrayList<>();
            } else {
                list = parsed;
            }
            return list;
        });
    }

    /**
     * Fetches the agent and the user's secret config in parallel, then runs requestImageParse with
     * the agent and the config's app key; like askByPicture it needs a non-null agentId.
     */
    public static Flowable<String> parseImage(String accessToken, Request request) {
        return Flowable.zip(IApi.getAgiService().getStockAiAgent(IApi.getSharedToken(), request.agentCode, request.agentId.longValue()).retryWhen(new RetryWhenHandler(2)).compose(ApiCompose.handleBaseAgiCode()),
                IApi.getAgiService().getMemSecretConfig(IApi.getSharedToken(), new MemSecretConfigParam(request.userId, accessToken)).retryWhen(new RetryWhenHandler(2)).compose(ApiCompose.handleBaseAgiCode()),
                Pair::new).flatMap(items -> {
            return requestImageParse(request, items.first, items.second.getAppKey());
        });
    }

    /**
     * For callers that already hold the agent item: only the secret config is fetched, saving one
     * backend call and its retries.
     */
    public static Flowable<String> parseImageWithItem(String accessToken, final Request request, StockAiAgentItem stockAiAgentItem) {
        return IApi.getAgiService().getMemSecretConfig(IApi.getSharedToken(), new MemSecretConfigParam(request.userId, accessToken)).retryWhen(new RetryWhenHandler(2)).compose(ApiCompose.handleBaseAgiCode()).flatMap(secretConfig -> {
            return requestImageParse(request, stockAiAgentItem, secretConfig.getAppKey());
        });
    }

    /**
     * Builds one multimodal request from the agent's model and prompt plus the request's prompt,
     * label and image tags, then either streams it and joins the chunks or makes a single call.
     * Either path emits one non-empty string or an error, with IllegalException for an empty
     * reply.
     */
    public static Flowable<String> requestImageParse(final Request request, StockAiAgentItem stockAiAgentItem, final String appKey) {
        return ApiCompose.create(() -> {
            List include = new ArrayList();
            // System text joins the agent's prompt and then the request's, skipping null or empty
            // ones: with prompts A and B it becomes A, a newline, then B.
            if (stockAiAgentItem.getSystemPrompt() != null && !stockAiAgentItem.getSystemPrompt().isEmpty()) {
                include.add(stockAiAgentItem.getSystemPrompt());
            }
            if (request.getSystemPrompt() != null && !request.getSystemPrompt().isEmpty()) {
                include.add(request.getSystemPrompt());
            }
            List userPrompt = new ArrayList();
            // User text is the optional label followed by the fixed parse instruction, one per
            // line, so the instruction is always present.
            if (request.getLabel() != null && !request.getLabel().isEmpty()) {
                userPrompt.add(request.getLabel());
            }
            userPrompt.add("解析订单");
            String joinToString = TextUtils.join("\n", include);
            String join = TextUtils.join("\n", userPrompt);
            MultiModalMessage systemMessage = MultiModalMessage.builder().role(Role.SYSTEM.getValue()).content(Arrays.asList(Collections.singletonMap("text", joinToString))).build();
            // Every image goes into the user message ahead of the text prompt
            MultiModalMessage userMessage = MultiModalMessage.builder().role(Role.USER.getValue()).content(new ArrayList<Map<String, Object>>() {
                {
                    // getTags() must not be null, or this initializer throws while the request is
                    // being built.
                    for (String tag : request.getTags()) {
                        add(Collections.singletonMap("image", tag));
                    }
                    add(Collections.singletonMap("text", join));
                }
            }).build();
            // Temperature is fixed at 0.85 here rather than taken from the request, and thinking
            // is switched off.
            MultiModalConversationParam.MultiModalConversationParamBuilder builder = ((MultiModalConversationParam.MultiModalConversationParamBuilder) ((MultiModalConversationParam.MultiModalConversationParamBuilder) MultiModalConversationParam.builder()
                    .apiKey(appKey)).model(stockAiAgentItem.model)).temperature(0.85f)
                    .messages(Arrays.asList(systemMessage, userMessage));
            builder.parameter("enable_thinking", false);
            if (request.isStream()) {
                // Incremental output makes each streamed chunk carry only new text, which is why
                // the chunks are concatenated with no separator below.
                builder.incrementalOutput(true);
            }
            return builder.build();
        }).flatMap(param -> {
            if (request.isStream()) {
                MultiModalConversation mmc = new MultiModalConversation();
                // Subscribed on the io scheduler and observed on computation; ResultPassthrough
                // leaves each result unchanged.
                Flowable<MultiModalConversationResult> result = mmc.streamCall(param).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(ResultPassthrough.INSTANCE);
                // Collect all streamed chunks and join their text
                Flowable<String> flowable = result.toList().toFlowable().map(array -> {
                    List itemList = new ArrayList();
                    for (MultiModalConversationResult message : array) {
                        // Chunks without a first choice, message, content entry or non-empty text
                        // are skipped rather than failing the stream.
                        if (!(message.getOutput() == null || message.getOutput().getChoices() == null || message.getOutput().getChoices().isEmpty() || message.getOutput().getChoices().get(0).getMessage() == null || message.getOutput().getChoices().get(0).getMessage().getContent() == null)) {
                            List<Map<String, Object>> itContent = message.getOutput().getChoices().get(0).getMessage().getContent();
                            if (!(itContent == null || itContent.isEmpty())) {
                                String item = (String) itContent.get(0).get("text");
                                if (!TextUtils.isEmpty(item)) {
                                    itemList.add(item);
                                }
                            }
                        }
                    }
                    String text = TextUtils.join("", itemList);
                    Logger.debug(TAG, "text = " + text);
                    // If every chunk was empty the joined text is empty and the stream ends with
                    // IllegalException.
                    if (!TextUtils.isEmpty(text)) {
                        return text;
                    }
                    throw new IllegalException("图片解析失败,请检查网络后重试(返回结果为空)");
                });
                return flowable;
            }
            // The non-streaming path makes one multimodal call with the same param.
            MultiModalConversation conv = new MultiModalConversation();
            MultiModalConversationResult msg = conv.call(param);
            String replyText = null;
            // Only the text of the first content entry is read; any missing level leaves replyText
            // null.
            if (msg.getOutput() != null && msg.getOutput().getChoices() != null && !msg.getOutput().getChoices().isEmpty() && msg.getOutput().getChoices().get(0).getMessage() != null && msg.getOutput().getChoices().get(0).getMessage().getContent() != null && !msg.getOutput().getChoices().get(0).getMessage().getContent().isEmpty()) {
                replyText = (String) msg.getOutput().getChoices().get(0).getMessage().getContent().get(0).get("text");
            }
            String text = replyText;
            Logger.debug(TAG, "text = " + text);
            if (!TextUtils.isEmpty(text)) {
                return Flowable.just(text);
            }
            // The empty case is returned as an error Flowable, which subscribers receive the same
            // way as a thrown exception.
            return Flowable.error(new IllegalException("图片解析失败,请检查网络后重试(返回结果为空)"));
        });
    }
}
