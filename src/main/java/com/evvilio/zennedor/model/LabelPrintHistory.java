/*
 * Records one print history entry: its database id, mid, aid, mchId, and two long values,
 * clickTime and printTime. LabelPrintHistoryDao stores it. It implements Parcelable so it can
 * travel in Android Parcels. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor must read them back in exactly that order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LabelPrintHistory implements Parcelable {

    /**
     * Rebuilds each instance through the Parcel constructor. newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<LabelPrintHistory> CREATOR = new Creator<LabelPrintHistory>() {
        @Override
        public LabelPrintHistory createFromParcel(Parcel in) {
            return new LabelPrintHistory(in);
        }

        @Override
        public LabelPrintHistory[] newArray(int size) {
            return new LabelPrintHistory[size];
        }
    };
    /**
     * Both constructors that take no id leave it null, so inserting such an entity lets SQLite
     * assign the row id, which the DAO then writes back here.
     */
    private Long id;
    public Long mid;
    public String aid;
    public Long mchId;
    public long clickTime;
    public long printTime;

    /**
     * Takes arguments in the DAO's column order (id, mid, aid, mchId, clickTime, printTime).
     * LabelPrintHistoryDao.readEntity calls it.
     */
    public LabelPrintHistory(Long id, Long mid, String aid, Long mchId,
                             long clickTime, long printTime) {
        this.id = id;
        this.mid = mid;
        this.aid = aid;
        this.mchId = mchId;
        this.clickTime = clickTime;
        this.printTime = printTime;
    }

    public LabelPrintHistory() {
    }

    /**
     * The argument order differs from the full constructor: aid, then mchId, then mid. Swapping
     * mchId and mid compiles silently because both are Long. id stays null.
     */
    public LabelPrintHistory(String aid, Long mchId, Long mid, long clickTime, long printTime) {
        this.aid = aid;
        this.mchId = mchId;
        this.mid = mid;
        this.clickTime = clickTime;
        this.printTime = printTime;
    }

    protected LabelPrintHistory(Parcel in) {
        // Each nullable Long is preceded by a flag byte, 0 for null and 1 when a long value
        // follows. The read order id, mid, aid, mchId, clickTime, printTime must match
        // writeToParcel exactly, or every field after the mismatch is misread.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            mid = null;
        } else {
            mid = in.readLong();
        }
        aid = in.readString();
        if (in.readByte() == 0) {
            mchId = null;
        } else {
            mchId = in.readLong();
        }
        clickTime = in.readLong();
        printTime = in.readLong();
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMchId() {
        return mchId;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public Long getMid() {
        return this.mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public long getPrintTime() {
        return printTime;
    }

    public void setPrintTime(long printTime) {
        this.printTime = printTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, id null and mid 5 write byte 0, then byte 1 followed by long 5. The
        // constructor reads the 0 and goes straight on to mid.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        if (mid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mid);
        }
        dest.writeString(aid);
        if (mchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mchId);
        }
        dest.writeLong(clickTime);
        dest.writeLong(printTime);
    }
}
