/*
 * Maps a chat-history response onto the AskByPictureParam given at construction and returns that
 * same object. It replaces messages only when the history holds at least one message.
 * DocumentAiParseHelper.fetchHistoryForPicture uses it as its map step.
 */
package app.ai.document;

import com.evvilio.network.api.BaseAgiResponse;
import com.evvilio.network.param.AskByPictureParam;
import com.evvilio.network.response.AiChatHistoryResponse;

import io.reactivex.functions.Function;

/**
 * 把对话历史中的消息写入 {@link AskByPictureParam} 的 messages，历史为空时保持原值。
 */
public final class PictureHistoryMapper implements Function {

    private final AskByPictureParam param;

    public PictureHistoryMapper(AskByPictureParam param) {
        this.param = param;
    }

    @Override
    public Object apply(Object response) throws Exception {
        AskByPictureParam p = param;
        BaseAgiResponse<AiChatHistoryResponse> resp = (BaseAgiResponse<AiChatHistoryResponse>) response;
        // A null data object, a null list or an empty list leaves the param's existing messages
        // untouched. Otherwise the caller's baseParam is changed in place, because p is the very
        // object stored in the field.
        if (resp.data != null && resp.data.getMessages() != null && !resp.data.getMessages().isEmpty()) {
            p.messages = resp.data.getMessages();
        }
        return p;
    }
}
