/*
 * Request for a general AI question, holding store, session, model, prompt, attachment and
 * chat-history fields. It offers two encodings of itself: getParamMapByReflect gives a flat string
 * map and getRawBody a serialized body through JsonUtil. calCid supplies a merchant-prefixed
 * request id.
 */
package com.evvilio.network.param;

import com.google.gson.annotations.SerializedName;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.network.util.JsonUtil;

import app.util.IdUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

/*
 *	@aid:门店的aid
 *  @dialog_round:聊天记录轮数
 *  @session_id:AI对话分配的session_id，为空表示新会话
 *  @ai_agent:AI Agent id
 *  @model_id:模型ID
 *  @enable_thinking:是否使用深度思考
 *  @messages:聊天记录
 */
public class AiAskCommonParam {
    public String aid;
    @SerializedName(value = "dialog_round")
    public Integer dialogRound;
    @SerializedName(value = "session_id")
    public String sessionId;
    @SerializedName(value = "ai_agent")
    public Integer aiAgent;
    @SerializedName(value = "model_id")
    public String modelId;
    @SerializedName(value = "enable_thinking")
    public Boolean enableThinking;
    public Integer stream;
    public String label;
    public String prompt;
    @SerializedName(value = "image_list")
    public List<String> imageList;
    @SerializedName(value = "session_file_ids")
    public List<String> sessionFileIds;
    public List<Message> messages;

    /**
     * One chat-history entry, a role paired with its content.
     */
    public static class Message {
        public String role;
        public String content;
    }

    public String calCid(String merchantId) {
        return IdUtils.generatePrefixedId(ContinuousInterface.InterfaceType.GetAiAskCommon.getTypeAlpha(), merchantId);
    }

    /**
     * Reads every field declared on this class and skips nulls. Each value is keyed by its
     * SerializedName value, or else by its field name.
     */
    public HashMap<String, String> getParamMapByReflect() {
        final HashMap<String, String> map = new HashMap<>();
        final Field[] declaredFields = AiAskCommonParam.class.getDeclaredFields();
        for (Field field : declaredFields) {
            try {
                field.setAccessible(true);
                final Object object = field.get(this);
                if (object == null) {
                    continue;
                }
                final SerializedName annotation = field.getAnnotation(SerializedName.class);
                if (annotation != null) {
                    // Values come from toString, so enableThinking true becomes "true" and an
                    // imageList of x and y becomes "[x, y]", not JSON.
                    map.put(annotation.value(), object.toString());
                } else {
                    map.put(field.getName(), object.toString());
                }
            } catch (IllegalAccessException e) {
                // Access errors are rethrown unchecked, so a failure aborts the whole map rather
                // than dropping one field.
                throw new RuntimeException(e);
            }
        }
        return map;
    }

    public String getRawBody() {
        return JsonUtil.parseObject2Str(this);
    }

}
