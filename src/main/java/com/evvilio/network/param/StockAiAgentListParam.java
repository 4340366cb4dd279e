package com.evvilio.network.param;

/**
 * Body of the AI agent list query: an optional agent code and the context (card aid).
 */
public class StockAiAgentListParam {
    public String agentCode;
    public String contextId;

    public StockAiAgentListParam(String agentCode, String contextId) {
        this.agentCode = agentCode;
        this.contextId = contextId;
    }
}
