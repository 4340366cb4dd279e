/*
 * Sends one chat-completion request over HTTP and returns the model's reply as a single-item
 * Flowable. Each completeChat overload checks its arguments inside Flowable.defer, builds an
 * OkHttp POST whose JSON body holds a model name, a system and user message list, temperature, the
 * stream flag and enable_thinking set to false, then hands it to execute2 on the RxJava IO
 * scheduler. execute2 runs the call blockingly and either joins content deltas from a server-sent
 * event stream in readStream or reads the single content field in parseResponseContent. Both paths
 * emit exactly one string followed by completion, or one error.
 */
package e3.z.openai;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.response.StockAiAgentItem;

import app.log.Logger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * AI Agent客户端
 * 调用大模型对聊天输入进行补全
 */
public class ChatClient {
    private static final String TAG = "OpenAiApi";
    private static final String API_URL = "https://dashscope.aliyuncs.com/compatible-mode/v1/chat/completions";
    private static final Gson GSON = new Gson();
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Applied to the client built per subscription in execute2; OkHttp's read limit counts time
     * between reads, so a long stream that keeps sending data is not cut off at 60 seconds.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 30;
    private static final int READ_TIMEOUT_SECONDS = 60;

    public static Flowable<String> completeChat(String model,
                                                SystemChatRequest chatRequest,
                                                StockAiAgentItem agentItem,
                                                String apiKey
    ) {
        // Deferring moves the checks and request building to subscription time, so bad arguments
        // reach the subscriber as an IllegalArgumentException error rather than being thrown to
        // the caller, and each resubscription builds a fresh request.
        return Flowable.defer(() -> {
            if (agentItem == null || chatRequest == null || apiKey == null || apiKey.isEmpty()) {
                return Flowable.error(new IllegalArgumentException("Invalid parameters"));
            }

            // One flag both shapes the body and Accept header and picks the reader in execute2, so
            // the same value goes to both.
            boolean stream = chatRequest.isStream();
            Request request = buildRequest(agentItem, chatRequest, apiKey, stream);
            // Puts the blocking network call on an IO thread instead of whichever thread
            // subscribes.
            return execute2(request, stream)
                    .subscribeOn(Schedulers.io());
        });
    }

    public static Flowable<String> completeChat(String model,
                                                PromptChatRequest chatRequest,
                                                StockAiAgentItem agentItem,
                                                String apiKey
    ) {
        return Flowable.defer(() -> {
            if (agentItem == null || chatRequest == null || apiKey == null || apiKey.isEmpty()) {
                return Flowable.error(new IllegalArgumentException("Invalid parameters"));
            }

            boolean stream = chatRequest.isStream();
            Request request = buildRequest(agentItem, chatRequest, apiKey, stream);
            
            return execute2(request, stream)
                    .subscribeOn(Schedulers.io());
        });
    }

    /**
     * The system message joins the agent's and the request's prompts through buildSystemPrompt and
     * is always sent, even when that join is empty.
     */
    private static Request buildRequest(StockAiAgentItem agentItem,
                                        SystemChatRequest chatRequest,
                                        String apiKey, boolean stream
    ) {
        String systemContent = buildSystemPrompt(agentItem, chatRequest);
        String userContent = chatRequest.getUserContent();

        List<Map<String, String>> messages = new ArrayList<>();
        messages.add(buildMessage("system", systemContent));
        messages.add(buildMessage("user", userContent));

        Map<String, Object> bodyMap = new HashMap<>();
        // Falls back to a fixed default model name when the agent item gives none.
        String model = agentItem.model != null ? agentItem.model : "qwen3.5-plus";
        bodyMap.put("model", model);
        bodyMap.put("messages", messages);
        bodyMap.put("temperature", chatRequest.getTemperature());
        bodyMap.put("stream", stream);
        bodyMap.put("enable_thinking", false);

        String bodyJson = GSON.toJson(bodyMap);

        // The URL goes through IApi.redirect before use, and the Accept header asks for an event
        // stream only when streaming.
        return new Request.Builder()
                .url(IApi.redirect(API_URL))
                .addHeader("Authorization", "Bearer " + apiKey)
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", stream ? "text/event-stream" : "application/json")
                .post(RequestBody.create(bodyJson, JSON_MEDIA_TYPE))
                .build();
    }

    /**
     * Unlike the other overload, only the agent's own prompt is used, and the system message is
     * left out when it is empty, so the list may hold just the user message.
     */
    private static Request buildRequest(StockAiAgentItem agentItem,
                                        PromptChatRequest chatRequest,
                                        String apiKey, boolean stream
    ) {
        String systemContent = agentItem.getSystemPrompt();
        String userContent = chatRequest.getUserContent();

        List<Map<String, String>> messages = new ArrayList<>();
        if (!systemContent.isEmpty()) {
            messages.add(buildMessage("system", systemContent));
        }
        messages.add(buildMessage("user", userContent));

        Map<String, Object> bodyMap = new HashMap<>();
        String model = agentItem.model != null ? agentItem.model : "qwen3.5-plus";
        bodyMap.put("model", model);
        bodyMap.put("messages", messages);
        bodyMap.put("temperature", chatRequest.getTemperature());
        bodyMap.put("stream", stream);
        bodyMap.put("enable_thinking", false);

        String bodyJson = GSON.toJson(bodyMap);

        return new Request.Builder()
                .url(IApi.redirect(API_URL))
                .addHeader("Authorization", "Bearer " + apiKey)
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", stream ? "text/event-stream" : "application/json")
                .post(RequestBody.create(bodyJson, JSON_MEDIA_TYPE))
                .build();
    }

    private static Map<String, String> buildMessage(String role, String content) {
        Map<String, String> message = new HashMap<>();
        message.put("role", role);
        message.put("content", content);
        return message;
    }

    /**
     * Keeps only non-null, non-empty prompts, agent first, joined by newlines. Example: agent "A"
     * and request "B" give "A\nB"; agent "A" with request "" gives "A"; neither set gives "",
     * which buildRequest still sends as the system content.
     */
    private static String buildSystemPrompt(StockAiAgentItem model, SystemChatRequest req) {
        List<String> parts = new ArrayList<>();

        if (model.getSystemPrompt() != null && !model.getSystemPrompt().isEmpty()) {
            parts.add(model.getSystemPrompt());
        }
        if (req.getSystemPrompt() != null && !req.getSystemPrompt().isEmpty()) {
            parts.add(req.getSystemPrompt());
        }

        return String.join("\n", parts);
    }

    /**
     * A new OkHttpClient is built for every subscription, so calls share no connection pool;
     * BUFFER backpressure holds the single item until it is requested.
     */
    private static Flowable<String> execute2(Request request, boolean stream) {
        return Flowable.create(emitter -> {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();

            // try-with-resources closes the response and its body stream on every path, including
            // the early return on a failed status.
            try (Response response = client.newCall(request).execute()) {
                // Any non-2xx status becomes an IOException carrying the code and body, such as
                // "HTTP 401: ..."; nothing is emitted before it.
                if (!response.isSuccessful()) {
                    String errBody = response.body() != null ? response.body().string() : "";
                    emitter.onError(new IOException("HTTP " + response.code() + ": " + errBody));
                    return;
                }

                // Runtime exceptions from parsing, such as malformed JSON in a non-streamed body,
                // are not caught here, but Flowable.create passes exceptions thrown by this lambda
                // to onError, so they still reach the subscriber.
                String result = stream ? readStream(response, emitter) : parseResponseContent(response);
                // The whole reply is emitted once at the end, so a streamed response never reaches
                // the subscriber piece by piece.
                emitter.onNext(result);
                emitter.onComplete();
            } catch (IOException e) {
                emitter.onError(e);
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 读取SSE流，拼接各块的delta内容，直到流结束或订阅取消
     */
    private static String readStream(Response response, FlowableEmitter<?> emitter) throws IOException {
        // Each "data: " line is parsed as one JSON chunk and its choices[0].delta.content is
        // appended; other lines, empty payloads and the [DONE] marker are skipped. Example: chunks
        // with contents "Hel" and "lo" then [DONE] return "Hello".
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(
                new InputStreamReader(response.body().byteStream())
        )) {
            String line;
            int count = 0;
            while ((line = br.readLine()) != null) {
                count++;
                // Checked once per line, so reading stops at the next line after disposal and the
                // partial text is returned; the emitter then drops the later onNext because the
                // subscription is gone.
                if (emitter.isCancelled()) {
                    Logger.debug(TAG, "Emitter cancelled, stop reading.");
                    break;
                }
                if (line.startsWith("data: ")) {
                    String data = line.substring(6).trim();
                    if (data.isEmpty() || "[DONE]".equals(data)) {
                        continue;
                    }

                    try {
                        JsonObject obj = JsonParser.parseString(data).getAsJsonObject();
                        JsonArray choices = obj.getAsJsonArray("choices");
                        if (choices != null && choices.size() > 0) {
                            JsonObject delta = choices.get(0).getAsJsonObject().getAsJsonObject("delta");
                            if (delta != null && delta.has("content")) {
                                JsonElement contentElem = delta.get("content");
                                if (contentElem != null && !contentElem.isJsonNull()) {
                                    String content = contentElem.getAsString();
                                    sb.append(content);
                                }
                            }
                        }
                    } catch (JsonSyntaxException | IllegalStateException e) {
                        Logger.error(TAG, "Error parsing chunk: " + data, e);
                    }
                }
            }
            Logger.debug(TAG, "Total lines read: " + count);
        }
        return sb.toString();
    }

    /**
     * Returns choices[0].message.content, or "" when choices is missing or empty, the message has
     * no content, or the content is JSON null, so callers cannot tell an empty reply from a
     * missing one.
     */
    private static String parseResponseContent(Response response) throws IOException {
        String body = response.body().string();
        JsonObject obj = JsonParser.parseString(body).getAsJsonObject();
        JsonArray choices = obj.getAsJsonArray("choices");
        if (choices != null && choices.size() > 0) {
            JsonObject message = choices.get(0).getAsJsonObject().getAsJsonObject("message");
            if (message != null && message.has("content")) {
                JsonElement contentElem = message.get("content");
                if (contentElem != null && !contentElem.isJsonNull()) {
                    return contentElem.getAsString();
                }
            }
        }
        return "";
    }

    private static void logRequest(Request request) {
        Logger.debug(TAG, "Request URL: " + request.url());
        Logger.debug(TAG, "Request headers: " + request.headers());
    }

    private static void logResponse(Response response) {
        Logger.debug(TAG, "Response code: " + response.code());
        Logger.debug(TAG, "Response message: " + response.message());
        Logger.debug(TAG, "Response headers: " + response.headers());
    }
}
