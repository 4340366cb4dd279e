/*
 * Identity mapper for streamed multimodal results, shared as one stateless instance; each result
 * is returned as is.
 */
package app.ai;

import com.alibaba.dashscope.aigc.multimodalconversation.MultiModalConversationResult;

import io.reactivex.functions.Function;

public final class ResultPassthrough implements Function<MultiModalConversationResult, MultiModalConversationResult> {
    public static final ResultPassthrough INSTANCE = new ResultPassthrough();

    /**
     * Private so the shared INSTANCE is the only one.
     */
    private ResultPassthrough() {
    }

    @Override
    public final MultiModalConversationResult apply(MultiModalConversationResult result) throws Exception {
        return result;
    }
}
