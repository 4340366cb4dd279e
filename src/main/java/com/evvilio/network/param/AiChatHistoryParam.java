/*
 * Request holding a store aid, an optional pid, chat messages and a name; the constructors set
 * only aid, or aid with pid.
 */
package com.evvilio.network.param;

import java.util.List;

public class AiChatHistoryParam {
    public String aid;
    public String pid;
    public List<Message> messages;
    public String name;

    public static class Message {
        public String role;
        public String content;
    }

    public AiChatHistoryParam() {
    }

    public AiChatHistoryParam(String aid) {
        this.aid = aid;
    }

    public AiChatHistoryParam(String aid, String pid) {
        this.aid = aid;
        this.pid = pid;
    }
}
