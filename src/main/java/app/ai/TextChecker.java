/*
 * Logs model reply text and throws IllegalException when it is null or empty, otherwise returns
 * it; unlike AgentTextValidator it rejects empty text in every case, streaming or not.
 */
package app.ai;

import android.text.TextUtils;

import app.log.Logger;

import com.evvilio.network.api.IllegalException;

import io.reactivex.functions.Function;

public final class TextChecker implements Function<String, String> {
    public static final TextChecker INSTANCE = new TextChecker();

    private TextChecker() {
    }

    @Override
    public final String apply(String text) throws Exception {
        Logger.debug("ModelParse", "text = " + text);
        if (TextUtils.isEmpty(text)) {
            throw new IllegalException("文本解析失败,请检查网络后重试(返回结果为空)");
        }
        return text;
    }
}
