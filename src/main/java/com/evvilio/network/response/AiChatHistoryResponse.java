package com.evvilio.network.response;

import com.evvilio.network.param.AiChatHistoryParam;

import java.util.List;

/**
 * Chat history of an AI conversation: its messages.
 */
public class AiChatHistoryResponse {
    public List<AiChatHistoryParam.Message> messages;

    public List<AiChatHistoryParam.Message> getMessages() {
        return messages;
    }
}
