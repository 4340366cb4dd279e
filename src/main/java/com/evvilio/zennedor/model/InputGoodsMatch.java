/*
 * Holds one match record: the searched text in name, the goods entry's name, pid and gid, an
 * mchId, a hit count, a percentage ratio, a hitTime and the kind of match in matchType. The
 * MatchType enum defines codes 0 to 4 with their labels, and its static helpers convert between a
 * code and a label. Parcelable support writes and reads the fields in one shared order, with
 * presence bytes for the nullable boxed fields.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InputGoodsMatch  implements Parcelable {

    public String name;             //搜索时匹配项
    public String goodsName;         //商品name
    public String pid;
    public Integer gid;
    public Long mchId;
    public int hit;
    public int ratio;              //百分比
    public long hitTime;
    public int matchType;

    /**
     * Private, unlike the other fields, so code outside this class reaches it through getId and
     * setId. A null id is parceled as presence byte 0.
     */
    private Long id;

    /**
     * Each constant pairs the int stored in matchType with a label string returned by getDescribe.
     */
    public enum MatchType {
        NONE(0, "未匹配"),
        MATCHING(1, "完全匹配"),
        AI(2, "系统自动匹配"),
        MANU(3, "人工指定"),
        HSCODE(4, "hscode匹配");

        private Integer value;
        private String describe;

        MatchType(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }

        /**
         * Checks codes 1, 2 and 3 in turn and returns null for any other code, including 0, 4 and
         * null. Calling equals on the constant's value keeps a null argument from throwing.
         */
        public static String getDescribe(Integer matchValue) {
            if (MATCHING.value.equals(matchValue)) {
                return MATCHING.describe;
            } else if (AI.value.equals(matchValue)) {
                return AI.describe;
            }else if(MANU.value.equals(matchValue)){
                return MANU.describe;
            }
            return null;
        }

        /**
         * Reverse lookup that compares the text exactly with the MATCHING, AI and MANU labels
         * only. It returns null for anything else, including a null describe.
         */
        public static Integer getValue(String describe) {
            if (MATCHING.describe.equals(describe)) {
                return MATCHING.value;
            } else if (AI.describe.equals(describe)) {
                return AI.value;
            }else if(MANU.describe.equals(describe)){
                return MANU.value;
            }
            return null;
        }

    }


    /**
     * Takes every field, id first. Only id, the Strings, gid and mchId can be null.
     */
    public InputGoodsMatch(Long id, String name, String goodsName, String pid, Integer gid, Long mchId, int hit, int ratio, long hitTime, int matchType) {
        this.id = id;
        this.name = name;
        this.goodsName = goodsName;
        this.pid = pid;
        this.gid = gid;
        this.mchId = mchId;
        this.hit = hit;
        this.ratio = ratio;
        this.hitTime = hitTime;
        this.matchType = matchType;
    }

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

    public String getPid() {
        return pid;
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

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable boxed field gets a presence byte: 0 means null and nothing follows, 1
        // means the value follows. For example, gid 7 writes 1 then 7, and a null mchId writes a
        // single 0.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.name);
        dest.writeString(this.goodsName);
        dest.writeString(this.pid);
        if (this.gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gid);
        }
        if (this.mchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mchId);
        }
        dest.writeInt(this.hit);
        dest.writeInt(this.ratio);
        dest.writeLong(this.hitTime);
        dest.writeInt(this.matchType);
    }

    /**
     * Leaves every reference field null and every int and long at 0, and 0 is MatchType NONE's
     * code.
     */
    public InputGoodsMatch() {
    }

    /**
     * Reads in writeToParcel's order: id, the three Strings, gid, mchId, then the four primitives.
     * Any mismatch shifts all later reads.
     */
    protected InputGoodsMatch(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.name = in.readString();
        this.goodsName = in.readString();
        this.pid = in.readString();
        if (in.readByte() == 0) {
            this.gid = null;
        } else {
            this.gid = in.readInt();
        }
        if (in.readByte() == 0) {
            this.mchId = null;
        } else {
            this.mchId = in.readLong();
        }
        this.hit = in.readInt();
        this.ratio = in.readInt();
        this.hitTime = in.readLong();
        this.matchType = in.readInt();
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor and allocates arrays when
     * a Parcel reader asks for them.
     */
    public static final Creator<InputGoodsMatch> CREATOR = new Creator<InputGoodsMatch>() {
        @Override
        public InputGoodsMatch createFromParcel(Parcel source) {
            return new InputGoodsMatch(source);
        }

        @Override
        public InputGoodsMatch[] newArray(int size) {
            return new InputGoodsMatch[size];
        }
    };
}
