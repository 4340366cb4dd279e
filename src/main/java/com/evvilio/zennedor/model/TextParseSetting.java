/*
 * Holds one set of text parse options and converts a list of them to and from a JSON string for a
 * greenDAO column through ConverterL. The options are agent choice, page source, file type, the
 * aid and pid numbers, a remark and a sub-account name. The static get helpers read one option
 * from a setting that may be null. They fall back to a value the caller passes in when the setting
 * or the option is missing, so callers need no null checks of their own.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evvilio.network.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TextParseSetting {
    public static final String SUB_NAME_MAIN = "MAIN";
    public static final String SUB_NAME_SUB = "SUB";
    public static final String SUB_NAME_IMAGE_PARSE = "image_parse";

    public Long id;

    //是否使用自己的代理
    public Boolean selfAgent;

    //默认代理编号
    public Long agentId;

    //默认代理名
    public String agentName;

    //页面类型编号
    public String pageSource;

    //文件类型编号
    public String fileType;

    //制单商户编号
    public String aid;

    //提交商户编号
    public String pid;

    //备注
    public String remark;

    //子账号
    public String subName;

    /**
     * The arguments come in a different order from the field declarations: aid and pid come before
     * pageSource and fileType, and selfAgent comes after them. Positional calls must follow this
     * signature.
     */
    public TextParseSetting(Long id, String aid, String pid, String pageSource, String fileType, Boolean selfAgent,
                            Long agentId, String agentName, String remark, String subName) {
        this.id = id;
        this.aid = aid;
        this.pid = pid;
        this.pageSource = pageSource;
        this.fileType = fileType;
        this.selfAgent = selfAgent;
        this.agentId = agentId;
        this.agentName = agentName;
        this.remark = remark;
        this.subName = subName;
    }

    public TextParseSetting() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPageSource() {
        return this.pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public String getFileType() {
        return this.fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSubName() {
        return this.subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public Long getAgentId() {
        return this.agentId;
    }

    public void setAgentId(Long agentId) {
        this.agentId = agentId;
    }

    public String getAgentName() {
        return this.agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public Boolean getSelfAgent() {
        return this.selfAgent;
    }

    public void setSelfAgent(Boolean selfAgent) {
        this.selfAgent = selfAgent;
    }

    /**
     * An empty fileType counts as missing, because TextUtils.isEmpty treats null and "" alike; for
     * example, a setting with fileType "" and a spare of "pdf" returns "pdf".
     */
    public static String getFileType(TextParseSetting setting, String spareFileType) {
        if (setting != null && !TextUtils.isEmpty(setting.fileType)) {
            return setting.fileType;
        }
        return spareFileType;
    }

    /**
     * Uses the same rule as getFileType: a null or empty remark falls back to spareRemark.
     */
    public static String getRemark(TextParseSetting setting, String spareRemark) {
        if (setting != null && !TextUtils.isEmpty(setting.remark)) {
            return setting.remark;
        }
        return spareRemark;
    }

    /**
     * Only a null selfAgent falls back to the spare value, so a stored false is returned as false.
     * The Boolean is unboxed only after the null check.
     */
    public static boolean getSelfAgent(TextParseSetting setting, boolean spareSelfAgent) {
        if (setting != null && setting.selfAgent != null) {
            return setting.selfAgent;
        }
        return spareSelfAgent;
    }

    /**
     * agentId is checked only for null, so a stored 0 is returned as it is.
     */
    public static Long getAgentId(TextParseSetting setting, Long spareAgentId) {
        if (setting != null && setting.agentId != null) {
            return setting.agentId;
        }
        return spareAgentId;
    }

    /**
     * A null or empty agentName falls back to spareAgentName, as with fileType and remark.
     */
    public static String getAgentName(TextParseSetting setting, String spareAgentName) {
        if (setting != null && !TextUtils.isEmpty(setting.agentName)) {
            return setting.agentName;
        }
        return spareAgentName;
    }

    /**
     * Lets greenDAO store a whole List of settings in one text column as JSON. Reading passes a
     * TypeToken for ArrayList<TextParseSetting>, so Gson rebuilds TextParseSetting objects instead
     * of generic maps.
     */
    public static class ConverterL implements PropertyConverter<List<TextParseSetting>, String> {
        @Override
        public List<TextParseSetting> convertToEntityProperty(String databaseValue) {
            return (List<TextParseSetting>) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<TextParseSetting>>() {
            }.getType(), databaseValue);
        }

        @Override
        public String convertToDatabaseValue(List<TextParseSetting> entityProperty) {
            // Writing turns the list into a JSON string with JsonUtil, which
            // convertToEntityProperty reads back with the same element type.
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }
}
