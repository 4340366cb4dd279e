/*
 * Request asking an AI model to parse order text, with model, thinking, auto-create, dialog and
 * chat-history options. The three-text constructor fills the order text, its md5 and the prompt,
 * and everything else stays null until set. getParamMapByReflect flattens the request into a
 * string map, getRawBody serializes it through JsonUtil, and calCid gives a merchant-prefixed id.
 */
package com.evvilio.network.param;

import com.google.gson.annotations.SerializedName;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.network.util.JsonUtil;

import app.util.IdUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class AiParseOrderParam {
    @SerializedName("ai_model")
    public Integer aiModel;
    public String aid;
    @SerializedName(value = "auto_create")
    public Boolean autoCreate;
    @SerializedName(value = "dialog_round")
    public Integer dialogRound;
    @SerializedName(value = "model_id")
    public String modelId;
    @SerializedName(value = "enable_thinking")
    public Boolean enableThinking;
    @SerializedName("order_txt")
    public String orderTxt;
    @SerializedName("order_md5")
    public String orderMd5;
    @SerializedName("promt_txt")
    public String promtTxt;

    public Integer stream;
    public String label;
    /**
     * Reuses the chat-history message type, so both requests share one role-and-content shape.
     */
    public List<AiChatHistoryParam.Message> messages;

    public AiParseOrderParam() {
    }

    /**
     * Uses the GetAiAsk type, not the common-ask type, for the id prefix.
     */
    public String calCid(String merchantId) {
        return IdUtils.generatePrefixedId(ContinuousInterface.InterfaceType.GetAiAsk.getTypeAlpha(), merchantId);
    }

    /**
     * Same scheme as the other AI params: null fields are left out, keys come from SerializedName
     * or the field name, and values come from toString.
     */
    public HashMap<String, String> getParamMapByReflect() {
        final HashMap<String, String> map = new HashMap<>();
        final Field[] declaredFields = AiParseOrderParam.class.getDeclaredFields();
        for (Field field : declaredFields) {
            try {
                field.setAccessible(true);
                final Object object = field.get(this);
                if (object == null) {
                    continue;
                }
                final SerializedName annotation = field.getAnnotation(SerializedName.class);
                if (annotation != null) {
                    map.put(annotation.value(), object.toString());
                } else {
                    map.put(field.getName(), object.toString());
                }
            } catch (IllegalAccessException e) {
                // An access failure aborts the whole map.
                throw new RuntimeException(e);
            }
        }
        return map;
    }

    public AiParseOrderParam(String orderTxt, String orderMd5, String promtTxt) {
        this.orderTxt = orderTxt;
        this.orderMd5 = orderMd5;
        this.promtTxt = promtTxt;
    }

    public String getRawBody() {
        return JsonUtil.parseObject2Str(this);
    }
}
