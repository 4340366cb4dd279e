/*
 * Request holding the user's message and an extra system prompt that ChatClient joins after the
 * agent's; the short constructor fills in a fixed agent code and id.
 */
package e3.z.openai;

import app.ai.AiAgentRequest;

/**
 * Ai Agent请求参数
 */
public class SystemChatRequest extends AiAgentRequest {
    /**
     * Separate from the stream flag given to the superclass; getStream returns this field, which
     * stays false unless set directly.
     */
    public boolean stream2 = false;
    public String userContent;

    public SystemChatRequest(String userId, String systemPrompt, boolean streaming, String userContent) {
        this(userId, "1", 2016873582826643457L, systemPrompt, streaming, userContent);
    }

    public String getUserContent() {
        return userContent;
    }

    public boolean getStream() {
        return stream2;
    }

    public SystemChatRequest(String userId, String agentCode, Long agentId, String systemPrompt, boolean stream, String userContent){
        super(userId, agentCode, agentId, systemPrompt, stream);
        this.userContent = userContent;
    }
}
