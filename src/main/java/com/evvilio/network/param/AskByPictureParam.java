/*
 * Request asking an AI model about pictures or documents, holding image and document URL lists
 * along with model, session, prompt and chat-history fields. Like the other AI params, it offers a
 * flat string map, a serialized body and a merchant-prefixed id.
 */
package com.evvilio.network.param;

import com.google.gson.annotations.SerializedName;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.network.util.JsonUtil;

import app.util.IdUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class AskByPictureParam {
    public String aid;

    /**
     * The explicit key matches the field name, so renaming the field still leaves the key as name.
     */
    @SerializedName("name")
    public String name;

    @SerializedName("model_id")
    public String modelId;

    @SerializedName("ai_model")
    public Integer aiModel;

    public List<AiChatHistoryParam.Message> messages;

    public Integer stream;

    public String label;

    @SerializedName("dialog_round")
    public Integer dialogRound;

    @SerializedName("enable_thinking")
    public Boolean enableThinking;

    @SerializedName(value = "img_url")
    public List<String> imgUrl;

    @SerializedName(value = "doc_url")
    public List<String> docUrl;

    @SerializedName(value = "session_id")
    public String sessionId;

    @SerializedName("promt_txt")
    public String promtTxt;

    /**
     * The id prefix comes from the GetAiAskByPicture type.
     */
    public String calCid(String merchantId) {
        return IdUtils.generatePrefixedId(ContinuousInterface.InterfaceType.GetAiAskByPicture.getTypeAlpha(), merchantId);
    }

    /**
     * Skips null fields and keys each value by its SerializedName value or field name. Unlike the
     * data-mapping param, lists are rendered by toString, so imgUrl with a and b becomes "[a, b]".
     */
    public HashMap<String, String> getParamMapByReflect() {

        final HashMap<String, String> map = new HashMap<>();
        final Field[] declaredFields = AskByPictureParam.class.getDeclaredFields();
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
                // An access failure aborts the whole map rather than skipping the field.
                throw new RuntimeException(e);
            }
        }
        return map;
    }

    public String getRawBody() {
        return JsonUtil.parseObject2Str(this);
    }
}
