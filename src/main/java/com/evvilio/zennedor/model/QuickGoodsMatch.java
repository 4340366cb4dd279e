/*
 * Holds one match record that links a name to a goods name and a gid, along with an mchId, hit,
 * ratio and hitTime values and a match type, and moves it through an Android Parcel. The boxed
 * fields id, gid and mchId are each written as a flag byte, followed by the value only when one is
 * present. The Parcel constructor reads them back in the same order. An all-arguments constructor
 * and plain getters and setters give access to every field, including the private id.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuickGoodsMatch implements Parcelable {
    private Long id;
    public String name;
    public String goodsName;
    public Integer gid;
    public Long mchId;
    public int hit;
    public int ratio;

    public long hitTime;

    public int matchType;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A flag byte of 0 means the
     * boxed value was null and nothing more was written for it, so reading a value at that point
     * would shift every later field.
     */
    protected QuickGoodsMatch(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        this.name = in.readString();
        this.goodsName = in.readString();
        if (in.readByte() == 0) {
            gid = null;
        } else {
            gid = in.readInt();
        }
        if (in.readByte() == 0) {
            mchId = null;
        } else {
            mchId = in.readLong();
        }
        this.hit = in.readInt();
        this.ratio = in.readInt();
        this.hitTime = in.readLong();
        this.matchType = in.readInt();
    }

    public static final Creator<QuickGoodsMatch> CREATOR = new Creator<QuickGoodsMatch>() {
        @Override
        public QuickGoodsMatch createFromParcel(Parcel in) {
            return new QuickGoodsMatch(in);
        }

        @Override
        public QuickGoodsMatch[] newArray(int size) {
            return new QuickGoodsMatch[size];
        }
    };

    public Integer getGid() {
        return gid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getHit() {
        return hit;
    }

    public long getHitTime() {
        return hitTime;
    }

    public Long getId() {
        return id;
    }

    public int getMatchType() {
        return matchType;
    }

    public Long getMchId() {
        return mchId;
    }

    public String getName() {
        return name;
    }

    public int getRatio() {
        return ratio;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    public void setHitTime(long hitTime) {
        this.hitTime = hitTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public QuickGoodsMatch() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a 0 flag for a null id, and otherwise a 1 flag followed by the long, since
        // writeLong cannot carry null. gid and mchId use the same scheme.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(this.name);
        dest.writeString(this.goodsName);
        if (gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(gid);
        }
        if (mchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mchId);
        }
        // The primitive fields follow the boxed ones and need no flag. Any change to this order
        // must be mirrored in the Parcel constructor.
        dest.writeInt(hit);
        dest.writeInt(ratio);
        dest.writeLong(hitTime);
        dest.writeInt(matchType);
    }

    /**
     * Sets every field, including the private id that setId also reaches. No argument is checked,
     * so nulls are stored as given.
     */
    public QuickGoodsMatch(Long id, String name, String goodsName, Integer gid, Long mchId, int hit, int ratio, long hitTime, int matchType) {
        this.id = id;
        this.name = name;
        this.goodsName = goodsName;
        this.gid = gid;
        this.mchId = mchId;
        this.hit = hit;
        this.ratio = ratio;
        this.hitTime = hitTime;
        this.matchType = matchType;
    }
}
