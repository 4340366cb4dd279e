/*
 * Request holding the user's message for ChatClient, passing a fixed agent code and id to
 * AiAgentRequest.
 */
package e3.z.openai;

import app.ai.AiAgentRequest;

/**
 * Ai Agent请求参数
 */
public class PromptChatRequest extends AiAgentRequest {
    public String userContent;

    public PromptChatRequest(String userId, String systemPrompt, boolean stream, String userContent) {
        super(userId, "1", 2016873717317001218L, systemPrompt, stream);
        this.userContent = userContent;
    }

    public String getUserContent() {
        return userContent;
    }
}
