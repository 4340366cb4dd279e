/*
 * Parcelable record of a customer definition: a nullable database id, the identifiers pid and aid,
 * order text, five definition fields, and creation and update times. Fields are set through the
 * all-argument constructor or the setters. writeToParcel and the Parcel constructor move every
 * field across Android components. Both parcel methods must handle the same fields in the same
 * order, including the presence byte written before each nullable Long.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客户信息定义 实体
 */
public class CustomerDefinition implements Parcelable {
    // 数据库实体标识
    private Long id;
    public String pid;
    public String aid;

    public String orderTxt;

    public String definitionPid; // 配置0
    public Long definitionBranchId; // 配置1
    public String definitionPidName; //配置2
    public String definitionDepartment; //配置3
    public String definitionNote; //配置4

    /* 创建时间 */
    public long createdTime;
    /* 更新时间 */
    public long updateTime;

    /**
     * Parameter order follows the field order used in the parcel methods; id and
     * definitionBranchId may be null.
     */
    public CustomerDefinition(Long id, String pid, String aid, String orderTxt,
                              String definitionPid, Long definitionBranchId,
                              String definitionPidName, String definitionDepartment,
                              String definitionNote, long createdTime, long updateTime) {
        this.id = id;
        this.pid = pid;
        this.aid = aid;
        this.orderTxt = orderTxt;
        this.definitionPid = definitionPid;
        this.definitionBranchId = definitionBranchId;
        this.definitionPidName = definitionPidName;
        this.definitionDepartment = definitionDepartment;
        this.definitionNote = definitionNote;
        this.createdTime = createdTime;
        this.updateTime = updateTime;
    }

    public String getAid() {
        return aid;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public Long getDefinitionBranchId() {
        return definitionBranchId;
    }

    public String getDefinitionDepartment() {
        return definitionDepartment;
    }

    public String getDefinitionNote() {
        return definitionNote;
    }

    public String getDefinitionPid() {
        return definitionPid;
    }

    public String getDefinitionPidName() {
        return definitionPidName;
    }

    public Long getId() {
        return id;
    }

    public String getOrderTxt() {
        return orderTxt;
    }

    public String getPid() {
        return pid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setDefinitionBranchId(Long definitionBranchId) {
        this.definitionBranchId = definitionBranchId;
    }

    public void setDefinitionDepartment(String definitionDepartment) {
        this.definitionDepartment = definitionDepartment;
    }

    public void setDefinitionNote(String definitionNote) {
        this.definitionNote = definitionNote;
    }

    public void setDefinitionPid(String definitionPid) {
        this.definitionPid = definitionPid;
    }

    public void setDefinitionPidName(String definitionPidName) {
        this.definitionPidName = definitionPidName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOrderTxt(String orderTxt) {
        this.orderTxt = orderTxt;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no nullable long, so a flag byte comes first: 0 means null with nothing after
        // it, and 1 means a long follows. For example, id 42 is written as byte 1 then long 42,
        // while a null id is written as byte 0 alone.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        // Parcel.writeString accepts null strings, so the nullable String fields need no flag.
        dest.writeString(this.pid);
        dest.writeString(this.aid);
        dest.writeString(this.orderTxt);
        dest.writeString(this.definitionPid);
        // definitionBranchId uses the same presence-byte scheme as id.
        if (this.definitionBranchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.definitionBranchId);
        }
        dest.writeString(this.definitionPidName);
        dest.writeString(this.definitionDepartment);
        dest.writeString(this.definitionNote);
        // The primitive times are always written, with no flag.
        dest.writeLong(this.createdTime);
        dest.writeLong(this.updateTime);
    }

    /**
     * Leaves all fields at their defaults: null for references and 0 for the times.
     */
    public CustomerDefinition() {
    }

    protected CustomerDefinition(Parcel in) {
        // Reads the presence byte written before id; any value other than 0 means a long follows.
        // Skipping this check would misalign every later field.
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.pid = in.readString();
        this.aid = in.readString();
        this.orderTxt = in.readString();
        this.definitionPid = in.readString();
        // Same check for definitionBranchId, which comes after the four strings, as it was
        // written.
        if (in.readByte() == 0) {
            this.definitionBranchId = null;
        } else {
            this.definitionBranchId = in.readLong();
        }
        this.definitionPidName = in.readString();
        this.definitionDepartment = in.readString();
        this.definitionNote = in.readString();
        // The times are read last, createdTime first and then updateTime.
        this.createdTime = in.readLong();
        this.updateTime = in.readLong();
    }

    public static final Creator<CustomerDefinition> CREATOR = new Creator<CustomerDefinition>() {
        @Override
        public CustomerDefinition createFromParcel(Parcel source) {
            return new CustomerDefinition(source);
        }

        @Override
        public CustomerDefinition[] newArray(int size) {
            return new CustomerDefinition[size];
        }
    };
}
