/*
 * Holds one AI agent configuration as it is exchanged with the server and passed between Android
 * components. Gson fills the public fields from snake_case JSON keys through @SerializedName.
 * writeToParcel and the Parcel constructor copy every persisted field in one fixed order, and a
 * leading marker byte keeps nullable wrappers null across the trip. getImageAgent builds a preset
 * for parsing orders from images without any server data. The checked flag is local selection
 * state that neither Gson nor the Parcel carries.
 */
package com.evvilio.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.google.gson.annotations.Expose;

public class StockAiAgentItem implements Parcelable {

    /**
     * Returns a new agent with only a system prompt and a model set, so id and every other field
     * stay null. The prompt casts the model as an order taker that reads product names, quantities
     * and remarks from customer images of vegetables, meat, fruit, seasonings and general goods.
     */
    public static StockAiAgentItem getImageAgent() {
        StockAiAgentItem item = new StockAiAgentItem();
        item.setSystemPrompt("# 角色\n" +
                "你是一位专业的下单员，能够从客户提供的图片中精准解析出客户所需商品的名称、数量以及备注信息。你的工作范围涵盖青菜、肉类、蔬果、调味品及百货等商品种类。\n");
        item.setModel("qwen3-vl-plus");
        return item;
    }

    public Long id;
    @SerializedName("agent_name")
    @Expose
    public String agentName;
    public Long aid;
    @SerializedName("system_prompt")
    @Expose
    public String systemPrompt;
    @Expose
    public String model;
    @SerializedName("base_url")
    public String baseUrl;
    @SerializedName("enable_thinking")
    public Boolean enableThinking;
    @Expose
    public String process;
    @SerializedName("next_agent_id")
    @Expose
    public Long nextAgentId;
    @SerializedName("next_agent_name")
    @Expose
    public String nextAgentName;
    @SerializedName("is_end")
    @Expose
    public Boolean isEnd;
    @Expose
    public String remark;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("file_type")
    public String fileType;

    @SerializedName("vl_high_resolution_images")
    public Boolean vlHighResolutionImages;

    /**
     * transient keeps this flag out of Gson serialization, and writeToParcel does not write it, so
     * it resets to false after either round trip.
     */
    public transient boolean checked;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public Long getAid() {
        return aid;
    }

    public void setAid(Long aid) {
        this.aid = aid;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getSystemPrompt() {
        return systemPrompt;
    }

    public void setSystemPrompt(String systemPrompt) {
        this.systemPrompt = systemPrompt;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Boolean getEnableThinking() {
        return enableThinking;
    }

    public void setEnableThinking(Boolean enableThinking) {
        this.enableThinking = enableThinking;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public Long getNextAgentId() {
        return nextAgentId;
    }

    public void setNextAgentId(Long nextAgentId) {
        this.nextAgentId = nextAgentId;
    }

    public String getNextAgentName() {
        return nextAgentName;
    }

    public void setNextAgentName(String nextAgentName) {
        this.nextAgentName = nextAgentName;
    }

    /**
     * Returns the raw value, which is null when the server omitted is_end; getEndX gives a plain
     * true or false.
     */
    public Boolean getEnd() {
        return isEnd;
    }

    /**
     * Treats a missing is_end as false, so null and an explicit false behave the same.
     */
    public Boolean getEndX() {
        if (isEnd == null) {
            return false;
        }
        return isEnd;
    }

    public void setEnd(Boolean end) {
        isEnd = end;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Boolean getVlHighResolutionImages() {
        return vlHighResolutionImages;
    }

    public void setVlHighResolutionImages(Boolean vlHighResolutionImages) {
        this.vlHighResolutionImages = vlHighResolutionImages;
    }

    public StockAiAgentItem() {
    }

    public StockAiAgentItem(Long id, String agentName) {
        this.id = id;
        this.agentName = agentName;
    }

    public StockAiAgentItem(Long id, String agentName, String fileType) {
        this.id = id;
        this.agentName = agentName;
        this.fileType = fileType;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The order of writes here is the wire format and must match the Parcel constructor exactly,
     * because inserting or moving one write shifts every later read. Each Long is preceded by a
     * marker byte, 0 for null and 1 for present, and the long value follows only when it is
     * present.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.agentName);
        if (this.aid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.aid);
        }
        dest.writeString(this.systemPrompt);
        dest.writeString(this.model);
        dest.writeString(this.baseUrl);
        dest.writeString(this.fileType);
        // Boolean fields use one tri-state byte: 0 for null, 1 for true, 2 for false. For example,
        // enableThinking = false writes 2, and the reader turns that back into false.
        dest.writeByte(this.enableThinking == null ? (byte) 0 : this.enableThinking ? (byte) 1 : (byte) 2);
        dest.writeString(this.process);
        dest.writeByte(this.vlHighResolutionImages == null ? (byte) 0 : this.vlHighResolutionImages ? (byte) 1 : (byte) 2);
        if (this.nextAgentId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.nextAgentId);
        }
        dest.writeString(this.nextAgentName);
        dest.writeByte(this.isEnd == null ? (byte) 0 : this.isEnd ? (byte) 1 : (byte) 2);
        dest.writeString(this.remark);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
    }

    /**
     * Reads in the same order writeToParcel wrote. A marker of 0 leaves the wrapper null and skips
     * readLong, since no long was written in that case.
     */
    protected StockAiAgentItem(Parcel in) {
        byte tmpId = in.readByte();
        this.id = tmpId == 0 ? null : in.readLong();
        this.agentName = in.readString();
        byte tmpAid = in.readByte();
        this.aid = tmpAid == 0 ? null : in.readLong();
        this.systemPrompt = in.readString();
        this.model = in.readString();
        this.baseUrl = in.readString();
        this.fileType = in.readString();
        byte tmpEnableThinking = in.readByte();
        // Any byte other than 0 or 1 decodes to false, so 2 comes back as Boolean.FALSE and 0 as
        // null.
        this.enableThinking = tmpEnableThinking == 0 ? null : tmpEnableThinking == 1;
        this.process = in.readString();
        byte tmpVlHighResolutionImages = in.readByte();
        this.vlHighResolutionImages = tmpVlHighResolutionImages == 0 ? null : tmpVlHighResolutionImages == 1;
        byte tmpNextAgentId = in.readByte();
        this.nextAgentId = tmpNextAgentId == 0 ? null : in.readLong();
        this.nextAgentName = in.readString();
        byte tmpIsEnd = in.readByte();
        this.isEnd = tmpIsEnd == 0 ? null : tmpIsEnd == 1;
        this.remark = in.readString();
        this.createTime = in.readString();
        this.updateTime = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an item and newArray to size typed arrays.
     */
    public static final Parcelable.Creator<StockAiAgentItem> CREATOR = new Parcelable.Creator<StockAiAgentItem>() {
        @Override
        public StockAiAgentItem createFromParcel(Parcel source) {
            return new StockAiAgentItem(source);
        }

        @Override
        public StockAiAgentItem[] newArray(int size) {
            return new StockAiAgentItem[size];
        }
    };
}
