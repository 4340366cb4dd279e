/*
 * A record tying a pid and a gid to a supplierPid. It is stored in SQLite through AiPurchaseDao
 * and can be passed between Android components as a Parcelable. The nullable id and gid go into
 * the parcel as a presence byte followed by the value, and the parcel constructor must read fields
 * in exactly the order writeToParcel writes them: id, pid, gid, supplierPid.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AiPurchase implements Parcelable {

    /**
     * The database row id. It stays null until the DAO inserts the row and sets it from the new
     * row id.
     */
    private Long id;
    public String pid;
    public Integer gid;
    public String supplierPid;

    protected AiPurchase(android.os.Parcel in) {
        // A presence byte of 0 means the writer had null. Anything else means a long follows.
        // Reading in a different order than writeToParcel would shift every later field.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        pid = in.readString();
        if (in.readByte() == 0) {
            gid = null;
        } else {
            gid = in.readInt();
        }
        supplierPid = in.readString();
    }

    public Integer getGid() {
        return gid;
    }

    public Long getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getSupplierPid() {
        return supplierPid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSupplierPid(String supplierPid) {
        this.supplierPid = supplierPid;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * Writes 0 for a null id or gid, or 1 followed by the value, because Parcel has no null
     * encoding for primitives. For example, id = null and gid = 7 produce byte 0, pid, byte 1, int
     * 7, supplierPid.
     */
    public void writeToParcel(android.os.Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(pid);
        if (gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(gid);
        }
        dest.writeString(supplierPid);
    }

    @SuppressWarnings("unused")
    public static final Creator<AiPurchase> CREATOR = new Creator<AiPurchase>() {
        @Override
        public AiPurchase createFromParcel(android.os.Parcel in) {
            return new AiPurchase(in);
        }

        @Override
        public AiPurchase[] newArray(int size) {
            return new AiPurchase[ size ];
        }
    };

    public AiPurchase(String pid, Integer gid, String supplierPid) {
        this.pid = pid;
        this.gid = gid;
        this.supplierPid = supplierPid;
    }

    /**
     * Used by AiPurchaseDao.readEntity to build an entity from all four columns.
     */
    public AiPurchase(Long id, String pid, Integer gid, String supplierPid) {
        this.id = id;
        this.pid = pid;
        this.gid = gid;
        this.supplierPid = supplierPid;
    }

    public AiPurchase() {
    }
}
