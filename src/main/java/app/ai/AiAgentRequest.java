/*
 * Plain holder for an agent call's inputs: the asking user, the agent by code and id, an extra
 * system prompt, whether to stream, and a sampling temperature.
 */
package app.ai;

public class AiAgentRequest  {
    public String userId;
    public String agentCode;
    public Long agentId;
    public String systemPrompt;
    /**
     * Defaults to 0.85 and is not set by the constructor, so it changes only through this public
     * field.
     */
    public double temperature = 0.85d;
    public boolean stream;

    public AiAgentRequest(String userId, String agentCode, Long agentId, String systemPrompt, boolean stream) {
        this.userId = userId;
        this.agentCode = agentCode;
        this.agentId = agentId;
        this.systemPrompt = systemPrompt;
        this.stream = stream;
    }

    public String getAgentCode() {
        return this.agentCode;
    }

    public Long getAgentId() {
        return this.agentId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getSystemPrompt() {
        return this.systemPrompt;
    }

    public double getTemperature() {
        return this.temperature;
    }

    public boolean isStream() {
        return this.stream;
    }
}
