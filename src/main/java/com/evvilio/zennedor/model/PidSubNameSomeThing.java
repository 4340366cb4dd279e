/*
 * Holds one record keyed by a pid, a type and a sub-name, with an extra value, a count and two
 * long timestamps, and can be passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor form a pair: the constructor must read fields in the same order and with
 * the same types that writeToParcel writes them. The eight-argument constructor is the one
 * PidSubNameSomeThingDao.readEntity uses to build an instance from a cursor row.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PidSubNameSomeThing implements Parcelable {
    /**
     * Boxed Long so that null can mean "no row id yet"; the DAO fills it in after an insert.
     */
    private Long id;//序号
    public String pid;
    public int type;
    public String subName;
    public String valueExtra;
    public long generationTime;
    public long count;
    public long updateTime;


    public Long getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public int getType() {
        return type;
    }

    public String getSubName() {
        return subName;
    }

    public String getValueExtra() {
        return valueExtra;
    }

    public long getGenerationTime() {
        return generationTime;
    }

    public long getCount() {
        return count;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setValueExtra(String valueExtra) {
        this.valueExtra = valueExtra;
    }

    public void setGenerationTime(long generationTime) {
        this.generationTime = generationTime;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public PidSubNameSomeThing() {
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel cannot hold a null long, so a marker byte comes first: 0 means null, and 1
        // means a long value follows.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        // This order is the wire format: pid, type, subName, valueExtra, generationTime, count,
        // updateTime. Reordering it here without reordering the constructor below corrupts every
        // field read after the change.
        dest.writeString(this.pid);
        dest.writeInt(this.type);
        dest.writeString(this.subName);
        dest.writeString(this.valueExtra);
        dest.writeLong(this.generationTime);
        dest.writeLong(this.count);
        dest.writeLong(this.updateTime);
    }

    protected PidSubNameSomeThing(Parcel in) {
        // Reads the marker byte written by writeToParcel, and reads a long only when the marker is
        // non-zero.
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.pid = in.readString();
        this.type = in.readInt();
        this.subName = in.readString();
        this.valueExtra = in.readString();
        this.generationTime = in.readLong();
        this.count = in.readLong();
        this.updateTime = in.readLong();
    }

    /**
     * Every column is passed in table order, so a cursor row maps straight onto the fields.
     */
    public PidSubNameSomeThing(Long id, String pid, int type, String subName,
                               String valueExtra, long generationTime, long count,
                               long updateTime) {
        this.id = id;
        this.pid = pid;
        this.type = type;
        this.subName = subName;
        this.valueExtra = valueExtra;
        this.generationTime = generationTime;
        this.count = count;
        this.updateTime = updateTime;
    }

    /**
     * Android finds this static field by reflection to unparcel instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<PidSubNameSomeThing> CREATOR = new Parcelable.Creator<PidSubNameSomeThing>() {
        @Override
        public PidSubNameSomeThing createFromParcel(Parcel source) {
            return new PidSubNameSomeThing(source);
        }

        @Override
        public PidSubNameSomeThing[] newArray(int size) {
            return new PidSubNameSomeThing[size];
        }
    };
}
