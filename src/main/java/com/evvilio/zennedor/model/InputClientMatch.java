/*
 * A greenDAO entity and Parcelable that records a match between an entered name and a client,
 * along with the merchant id, hit count, fuzzy ratio, hit time and match type. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. Each nullable Long is
 * preceded by a presence byte.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class InputClientMatch implements Parcelable{
    @Id
    private Long id;
    public String name;//entry
    public String clientName;//matched client
    public String pid;//match client's pid
    public Long mchId;//merchant's id
    public int hit;//hit times
    public int ratio;//fuzzy match
    public long hitTime;
    public int matchType;

    /**
     * Reads in writeToParcel's order. A byte of 0 means the Long was null and no long follows; any
     * other byte means a long follows.
     */
    protected InputClientMatch(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        name = in.readString();
        clientName = in.readString();
        pid = in.readString();
        if (in.readByte() == 0) {
            mchId = null;
        } else {
            mchId = in.readLong();
        }
        // The ints and the long are primitives, so they are read without presence bytes.
        hit = in.readInt();
        ratio = in.readInt();
        hitTime = in.readLong();
        matchType = in.readInt();
    }

    public String getClientName() {
        return this.clientName ;
    }
    public void setClientName(String clientName) {
        this.clientName = clientName ;
    }
    public int getHit() {
        return hit;
    }
    public void setHit(int hit) {
        this.hit = hit;
    }
    public long getHitTime() {
        return hitTime;
    }
    public void setHitTime(long hitTime) {
        this.hitTime = hitTime;
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public int getMatchType() {
        return matchType;
    }
    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }
    public Long getMchId() {
        return mchId;
    }
    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPid() {
        return pid;
    }
    public void setPid(String pid) {
        this.pid = pid;
    }
    public int getRatio() {
        return ratio;
    }
    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(name);
        dest.writeString(clientName);
        dest.writeString(pid);
        if (mchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mchId);
        }
        dest.writeInt(hit);
        dest.writeInt(ratio);
        dest.writeLong(hitTime);
        dest.writeInt(matchType);
    }

    /**
     * Lets Parcel and Android containers rebuild instances through the Parcel constructor.
     */
    public static final Creator<InputClientMatch> CREATOR = new Creator<InputClientMatch>() {
        @Override
        public InputClientMatch createFromParcel(Parcel in) {
            return new InputClientMatch(in);
        }

        @Override
        public InputClientMatch[] newArray(int size) {
            return new InputClientMatch[size];
        }
    };

    /**
     * Sets every stored field in one call, including an id that may be null.
     */
    public InputClientMatch(Long id,
                            String name,
                            String clientName,
                            String pid,
                            Long mchId,
                            int hit,
                            int ratio,
                            long hitTime,
                            int matchType){
        this.id = id;
        this.name = name;
        this.clientName = clientName;
        this.pid = pid;
        this.mchId = mchId;
        this.hit = hit;
        this.ratio = ratio;
        this.hitTime = hitTime;
        this.matchType = matchType;
    }

    /**
     * Leaves every field at its default of null or 0.
     */
    public InputClientMatch(){
    }
}
