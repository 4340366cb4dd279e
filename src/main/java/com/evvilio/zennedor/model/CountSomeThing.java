/*
 * Holds a usage count for one value within a numbered category type, along with an extra value, an
 * aid, and creation and update times. It can be passed between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order, and CREATOR rebuilds an
 * object from a Parcel.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 计数的东西
 * 1. 往来单位
 * 12. 进货类型
 * 13. 出货类型
 */
public class CountSomeThing implements Parcelable {
    public static final int CORRESPONDENCE_UNIT_CLIENT_TYPE = 1;

    public static final int GOODS_IN_TYPE_TYPE = 12;
    public static final int GOODS_OUT_TYPE_TYPE = 13;

    /**
     * Kept as a nullable Long, which is why the Parcel form writes a presence byte before it.
     */
    private Long id;

    public String aid;

    public int type;

    public String value;

    public String valueExtra;

    public long generationTime;

    /**
     * 使用次数
     */
    public long count;

    public long updateTime;

    /**
     * Fields are read in exactly the order writeToParcel writes them: a presence byte and optional
     * id, then aid, type, value, valueExtra, generationTime, count and updateTime. A change on one
     * side must be mirrored on the other.
     */
    protected CountSomeThing(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        aid = in.readString();
        type = in.readInt();
        value = in.readString();
        valueExtra = in.readString();
        generationTime = in.readLong();
        count = in.readLong();
        updateTime = in.readLong();
    }

    public CountSomeThing(Long id, String aid, int type, String value,
            String valueExtra, long generationTime, long count, long updateTime) {
        this.id = id;
        this.aid = aid;
        this.type = type;
        this.value = value;
        this.valueExtra = valueExtra;
        this.generationTime = generationTime;
        this.count = count;
        this.updateTime = updateTime;
    }

    /**
     * Leaves every field at its default: id and strings null, type 0, which matches none of the
     * type constants, and count and both times 0.
     */
    public CountSomeThing() {
    }

    public String getAid() {
        return this.aid;
    }

    public long getCount() {
        return this.count;
    }

    public long getGenerationTime() {
        return this.generationTime;
    }

    public Long getId() {
        return this.id;
    }

    public int getType() {
        return this.type;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getValue() {
        return this.value;
    }

    public String getValueExtra() {
        return this.valueExtra;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setGenerationTime(long generationTime) {
        this.generationTime = generationTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueExtra(String valueExtra) {
        this.valueExtra = valueExtra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A byte of 0 marks a null id and is followed by nothing; 1 is followed by the id, so an
        // id of 42 writes 1 then 42. The reader treats any non-zero byte as present.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        // The strings may be null; writeString records a null and readString returns it as null.
        dest.writeString(aid);
        dest.writeInt(type);
        dest.writeString(value);
        dest.writeString(valueExtra);
        dest.writeLong(generationTime);
        dest.writeLong(count);
        dest.writeLong(updateTime);
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static field named CREATOR; newArray builds typed arrays when lists
     * of these objects are parcelled.
     */
    public static final Creator<CountSomeThing> CREATOR = new Creator<CountSomeThing>() {
        @Override
        public CountSomeThing createFromParcel(Parcel in) {
            return new CountSomeThing(in);
        }

        @Override
        public CountSomeThing[] newArray(int size) {
            return new CountSomeThing[size];
        }
    };
}
