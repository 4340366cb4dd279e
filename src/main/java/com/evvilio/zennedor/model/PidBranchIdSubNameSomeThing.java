/*
 * Holds one counted record keyed by pid, branch id, type and sub name, with an extra value, a
 * creation time, an occurrence count and a last-update time. It can be passed between Android
 * components as a Parcelable: writeToParcel and the Parcel constructor handle the fields in one
 * shared order, and CREATOR rebuilds instances through that constructor. The nested comparator
 * sorts records so that longer sub names come first.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class PidBranchIdSubNameSomeThing implements Parcelable {
    /**
     * Boxed so it can be null, which marks an entity that has no key yet; the DAO's hasKey tests
     * exactly that.
     */
    private Long id;
    public String pid;
    public Long branchId;
    public int type;// 类型
    public static final int TYPE_SENTENCE_AFTER_BREAK = 1;
    public String subName;// 类型名称(值、数据)
    public String valueExtra;// 多余、隐蔽数据
    public long generationTime;// 生成时间
    public long count;// 出现次数
    public long updateTime;// 上次更新时间

    /**
     * Takes every column value in table order; the DAO's readEntity builds instances with it.
     */
    public PidBranchIdSubNameSomeThing(Long id, String pid, Long branchId, int type, String subName, String valueExtra, long generationTime, long count, long updateTime) {
        this.id = id;
        this.pid = pid;
        this.branchId = branchId;
        this.type = type;
        this.subName = subName;
        this.valueExtra = valueExtra;
        this.generationTime = generationTime;
        this.count = count;
        this.updateTime = updateTime;
    }

    /** Orders entries by descending length of their sub name. */
    public static class SubNameLengthComparator implements Comparator<PidBranchIdSubNameSomeThing> {

        @Override
        public int compare(PidBranchIdSubNameSomeThing object1, PidBranchIdSubNameSomeThing object2) {
            // A null sub name counts as length 0, so it sorts after any non-empty name; for
            // example, "abc" against "ab" gives -1, which places "abc" first.
            long object1Length = object1.getSubName() != null ? object1.getSubName().length() : 0;
            long object2Length = object2.getSubName() != null ? object2.getSubName().length() : 0;
            if (object1Length > object2Length) {
                return -1;
            }
            if (object1Length < object2Length) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Leaves id and branchId null, the strings null and the numeric fields 0.
     */
    public PidBranchIdSubNameSomeThing() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Long getBranchId() {
        return this.branchId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubName() {
        return this.subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getValueExtra() {
        return this.valueExtra;
    }

    public void setValueExtra(String valueExtra) {
        this.valueExtra = valueExtra;
    }

    public long getGenerationTime() {
        return this.generationTime;
    }

    public void setGenerationTime(long generationTime) {
        this.generationTime = generationTime;
    }

    public long getCount() {
        return this.count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getUpdateTime() {
        return this.updateTime;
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
        // Nullable Long fields are written as a marker byte, 0 for null or 1 followed by the
        // value, because writeLong cannot carry null.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.pid);
        if (this.branchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.branchId);
        }
        dest.writeInt(this.type);
        dest.writeString(this.subName);
        dest.writeString(this.valueExtra);
        dest.writeLong(this.generationTime);
        dest.writeLong(this.count);
        dest.writeLong(this.updateTime);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later value.
     */
    protected PidBranchIdSubNameSomeThing(Parcel in) {
        // A 0 marker means null was written and no long follows.
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.pid = in.readString();
        if (in.readByte() == 0) {
            this.branchId = null;
        } else {
            this.branchId = in.readLong();
        }
        this.type = in.readInt();
        this.subName = in.readString();
        this.valueExtra = in.readString();
        this.generationTime = in.readLong();
        this.count = in.readLong();
        this.updateTime = in.readLong();
    }

    /**
     * Parcelable requires this field so Android can recreate instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PidBranchIdSubNameSomeThing> CREATOR = new Parcelable.Creator<PidBranchIdSubNameSomeThing>() {
        @Override
        public PidBranchIdSubNameSomeThing createFromParcel(Parcel source) {
            return new PidBranchIdSubNameSomeThing(source);
        }

        @Override
        public PidBranchIdSubNameSomeThing[] newArray(int size) {
            return new PidBranchIdSubNameSomeThing[size];
        }
    };
}
