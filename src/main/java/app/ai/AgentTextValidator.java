/*
 * Logs model reply text and returns it unchanged, rejecting empty text only when the chat request
 * is not streaming.
 */
package app.ai;

import android.text.TextUtils;

import e3.z.openai.SystemChatRequest;
import app.log.Logger;

import com.evvilio.network.api.IllegalException;

import io.reactivex.functions.Function;

public final class AgentTextValidator implements Function<String, String> {
    private final SystemChatRequest request;

    public AgentTextValidator(SystemChatRequest request) {
        this.request = request;
    }

    @Override
    public final String apply(String text) throws Exception {
        Logger.debug("ModelParse", "text = " + text);
        // A streaming request with null or empty text passes through; only a non-streaming one
        // throws IllegalException.
        if (!this.request.getStream() && TextUtils.isEmpty(text)) {
            throw new IllegalException("文本解析失败,请检查网络后重试(返回结果为空)");
        }
        return text;
    }
}
