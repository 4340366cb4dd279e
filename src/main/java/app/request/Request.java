/*
 * Builds AiAgentRequest objects that also carry a list of tags and an optional label. The first
 * three constructors chain down to the five-argument one, which passes a fixed code and id to the
 * superclass. The seven-argument constructor lets the caller supply both.
 */
package app.request;

import app.ai.AiAgentRequest;

import java.util.Arrays;
import java.util.List;

public class Request extends AiAgentRequest {
    public List<String> tags;
    public String label;

    public Request(String userId, String systemPrompt, boolean stream,String tag) {
        // Arrays.asList yields a fixed-size list, so this list cannot be added to or shrunk, and a
        // null tag becomes a one-element list holding null.
        this(userId, systemPrompt,stream, Arrays.asList(tag));
    }

    public List<String> getTags() {
        return tags;
    }

    public String getLabel() {
        return label;
    }

    public Request(String userId, String systemPrompt,boolean stream, List<String> tags) {
        this(userId, systemPrompt,stream, tags, null);
    }

    public Request(String userId, String systemPrompt,boolean stream, List<String> tags, String label) {
        // The code and id are fixed here; to pass others, use the seven-argument constructor.
        super(userId, "10121",1998286208345583617L ,systemPrompt,stream);
        this.tags = tags;
        this.label = label;
    }
    public Request(String userId, String systemPrompt,Long id,String code,boolean stream, List<String> tags, String label) {
        super(userId, code,id ,systemPrompt,stream);
        this.tags = tags;
        this.label = label;
    }
}
