/*
 * TeamItem carries one team's pricing settings. Gson fills it from JSON by the annotated names,
 * and Android passes it between components as a Parcel. writeToParcel and the Parcel constructor
 * share one fixed field order and one null-flag scheme, so each must change together with the
 * other. The nested PriceType enum turns numeric pricing codes into display descriptions and unit
 * labels and back again. TimeComparator sorts items by their time field.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TeamItem implements Parcelable {

    @SerializedName("team_name")
    public String teamName;

    public Integer gid;

    @SerializedName("cost_rate")
    public Integer costRate;

    @SerializedName("cost_value")
    public Integer costValue;

    @SerializedName("standard_rate")
    public Integer standardRate;

    @SerializedName("standard_value")
    public Integer standardValue;

    public Integer gm;

    @SerializedName("price_fix")
    public Integer priceFix;

    public String note;

    public Long time;

    @SerializedName("price_type")
    public Integer priceType;

    @SerializedName("op_name")
    public String opName;

    @SerializedName("op_sn")
    public String opSn;

    /**
     * teamSn and teamId are primitive ints, so they can never be null: a JSON object without them
     * leaves 0, and the parcel writes them with no presence flag.
     */
    @SerializedName("team_sn")
    public int teamSn;

    @SerializedName("team_id")
    public int teamId;

    /**
     * id is the only private field and has no serialized name; it is written first in the parcel,
     * and only the constructors and getId/setId reach it.
     */
    private Long id;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boxed Integer or Long is written as a flag byte, 0 for null or 1 followed by the value,
     * while ints and strings are written directly. For example, gid null and teamName "A" produce
     * byte 0 and then the string "A". Any change to this order must be mirrored in
     * TeamItem(Parcel), or every later read takes the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        if (this.gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gid);
        }
        // writeString accepts null and restores it on read, so string fields need no flag byte.
        dest.writeString(this.teamName);
        dest.writeInt(this.teamSn);
        dest.writeInt(this.teamId);
        if (this.priceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.priceType);
        }
        if (this.costRate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.costRate);
        }
        if (this.costValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.costValue);
        }
        if (this.standardRate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.standardRate);
        }
        if (this.standardValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.standardValue);
        }
        if (this.gm == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gm);
        }
        if (this.priceFix == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.priceFix);
        }
        dest.writeString(this.note);
        if (this.time == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.time);
        }
        dest.writeString(this.opName);
        dest.writeString(this.opSn);
    }

    /**
     * Each constant pairs a numeric code (1 to 7) with a describe label and a tag label;
     * AGREEMENT_QUOTATION is the only one whose tag is null.
     */
    public enum PriceType {
        COST_RATE(1, "按成本加价率", "成本加价率(%)"),
        COST_VALUE(2, "按成本加价值", "成本加价值(元)"),
        GM(3, "按销售毛利率", "销售毛利率(%)"),
        PRICE_FIX(4, "固定价", "固定价格(元)"),
        AGREEMENT_QUOTATION(5, "协议报价", null),
        STANDARD_RATE(6, "销售价折扣率", "销售价折扣率(%)"),
        STANDARD_VALUE(7, "销售价折扣值", "销售价折扣值(元)");


        private Integer value;

        private String describe;
        private String tag;

        PriceType(Integer value, String describe, String tag) {
            this.value = value;
            this.describe = describe;
            this.tag = tag;
        }

        /**
         * Builds the array in declaration order, and the codes run 1 to 7 in that order, so index
         * i holds the describe of code i + 1; for example, index 2 is GM's text.
         */
        public static String[] getDescribeArray() {
            PriceType[] types = PriceType.values();

            String[] descriebes = new String[types.length];

            for (int index = 0; index < types.length; ++index) {
                descriebes[index] = types[index].describe;
            }

            return descriebes;
        }


        /**
         * This list uses a different order from getDescribeArray: the two STANDARD entries come
         * before AGREEMENT_QUOTATION. A position here therefore does not give the code, and a
         * chosen entry should go back through getValue(String).
         */
        public static List<String> getDescribeList() {
            List<String> describes = new ArrayList<>();

            describes.add(COST_RATE.getDescribe());
            describes.add(COST_VALUE.getDescribe());
            describes.add(GM.getDescribe());
            describes.add(PRICE_FIX.getDescribe());
            describes.add(STANDARD_RATE.getDescribe());
            describes.add(STANDARD_VALUE.getDescribe());
            describes.add(AGREEMENT_QUOTATION.getDescribe());

            return describes;
        }


        /**
         * The boxed value is unboxed for each == test. A code that matches nothing, such as 0 or
         * 9, falls through to AGREEMENT_QUOTATION's tag, which is null, so callers get null both
         * for code 5 and for unknown codes.
         */
        public static String getTag(int value) {
            if (COST_RATE.value == value) {
                return COST_RATE.tag;
            } else if (COST_VALUE.value == value) {
                return COST_VALUE.tag;
            } else if (GM.value == value) {
                return GM.tag;
            } else if (PRICE_FIX.value == value) {
                return PRICE_FIX.tag;
            } else if (AGREEMENT_QUOTATION.value == value) {
                return AGREEMENT_QUOTATION.tag;
            } else if (STANDARD_RATE.value == value) {
                return STANDARD_RATE.tag;
            } else if (STANDARD_VALUE.value == value) {
                return STANDARD_VALUE.tag;
            }

            return AGREEMENT_QUOTATION.tag;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }

        /**
         * Unknown codes fall back to AGREEMENT_QUOTATION's description, so getDescribe(9) returns
         * the same text as getDescribe(5).
         */
        public static String getDescribe(int value) {
            if (COST_RATE.value == value) {
                return COST_RATE.describe;
            } else if (COST_VALUE.value == value) {
                return COST_VALUE.describe;
            } else if (GM.value == value) {
                return GM.describe;
            } else if (PRICE_FIX.value == value) {
                return PRICE_FIX.describe;
            } else if (AGREEMENT_QUOTATION.value == value) {
                return AGREEMENT_QUOTATION.describe;
            } else if (STANDARD_RATE.value == value) {
                return STANDARD_RATE.describe;
            } else if (STANDARD_VALUE.value == value) {
                return STANDARD_VALUE.describe;
            }

            return AGREEMENT_QUOTATION.describe;
        }

        /**
         * Each check calls equals on the constant's own non-null describe, so a null argument does
         * not throw. A null or unmatched text returns 5, the AGREEMENT_QUOTATION code, and never
         * null.
         */
        public static Integer getValue(String describe) {
            if (COST_RATE.describe.equals(describe)) {
                return COST_RATE.value;
            } else if (COST_VALUE.describe.equals(describe)) {
                return COST_VALUE.value;
            } else if (GM.describe.equals(describe)) {
                return GM.value;
            } else if (PRICE_FIX.describe.equals(describe)) {
                return PRICE_FIX.value;
            } else if (AGREEMENT_QUOTATION.describe.equals(describe)) {
                return AGREEMENT_QUOTATION.value;
            } else if (STANDARD_RATE.describe.equals(describe)) {
                return STANDARD_RATE.value;
            } else if (STANDARD_VALUE.describe.equals(describe)) {
                return STANDARD_VALUE.value;
            }

            return AGREEMENT_QUOTATION.value;
        }


    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances; it hands each Parcel to the
     * protected constructor, which reads fields in writeToParcel's order.
     */
    public static final Creator<TeamItem> CREATOR = new Creator<TeamItem>() {
        @Override
        public TeamItem createFromParcel(Parcel source) {
            return new TeamItem(source);
        }

        @Override
        public TeamItem[] newArray(int size) {
            return new TeamItem[size];
        }
    };

    /**
     * Leaves every boxed field and string null and teamSn and teamId 0.
     */
    public TeamItem() {

    }

    /**
     * Sets only the identity fields, leaving id, priceType, the pricing values, note, time and the
     * op fields null.
     */
    public TeamItem(Integer gid, String teamName, int teamSn, int teamId) {
        this.gid = gid;
        this.teamName = teamName;
        this.teamSn = teamSn;
        this.teamId = teamId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A flag byte of 0 restores
     * null and skips the value; any other byte reads the following int or long.
     */
    protected TeamItem(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        if (in.readByte() == 0) {
            this.gid = null;
        } else {
            this.gid = in.readInt();
        }
        this.teamName = in.readString();
        this.teamSn = in.readInt();
        this.teamId = in.readInt();
        if (in.readByte() == 0) {
            this.priceType = null;
        } else {
            this.priceType = in.readInt();
        }
        if (in.readByte() == 0) {
            this.costRate = null;
        } else {
            this.costRate = in.readInt();
        }
        if (in.readByte() == 0) {
            this.costValue = null;
        } else {
            this.costValue = in.readInt();
        }
        if (in.readByte() == 0) {
            this.standardRate = null;
        } else {
            this.standardRate = in.readInt();
        }
        if (in.readByte() == 0) {
            this.standardValue = null;
        } else {
            this.standardValue = in.readInt();
        }
        if (in.readByte() == 0) {
            this.gm = null;
        } else {
            this.gm = in.readInt();
        }
        if (in.readByte() == 0) {
            this.priceFix = null;
        } else {
            this.priceFix = in.readInt();
        }
        this.note = in.readString();
        if (in.readByte() == 0) {
            this.time = null;
        } else {
            this.time = in.readLong();
        }
        this.opName = in.readString();
        this.opSn = in.readString();
    }

    /**
     * Sets every field, including the private id that the other public constructors leave null.
     */
    public TeamItem(Long id, Integer gid, String teamName, int teamSn, int teamId, Integer priceType, Integer costRate, Integer costValue,
                    Integer standardRate, Integer standardValue, Integer gm, Integer priceFix, String note, Long time, String opName,
                    String opSn) {
        this.id = id;
        this.gid = gid;
        this.teamName = teamName;
        this.teamSn = teamSn;
        this.teamId = teamId;
        this.priceType = priceType;
        this.costRate = costRate;
        this.costValue = costValue;
        this.standardRate = standardRate;
        this.standardValue = standardValue;
        this.gm = gm;
        this.priceFix = priceFix;
        this.note = note;
        this.time = time;
        this.opName = opName;
        this.opSn = opSn;
    }

    public Integer getCostRate() {
        return this.costRate;
    }

    public Integer getCostValue() {
        return this.costValue;
    }

    public Integer getGid() {
        return this.gid;
    }

    public Integer getGm() {
        return this.gm;
    }

    /**
     * Apart from the constructors, this is the only way to read the private id, and it may return
     * null.
     */
    public Long getId() {
        return this.id;
    }

    public String getNote() {
        return this.note;
    }

    public String getOpName() {
        return this.opName;
    }

    public String getOpSn() {
        return this.opSn;
    }

    public Integer getPriceFix() {
        return this.priceFix;
    }

    /**
     * Returns the stored code unchanged; it may be null or a number outside 1 to 7, which
     * PriceType's lookups map to AGREEMENT_QUOTATION.
     */
    public Integer getPriceType() {
        return this.priceType;
    }

    public Integer getStandardRate() {
        return this.standardRate;
    }

    public Integer getStandardValue() {
        return this.standardValue;
    }

    public int getTeamId() {
        return this.teamId;
    }

    public String getTeamName() {
        return this.teamName;
    }

    public int getTeamSn() {
        return this.teamSn;
    }

    /**
     * May return null; TimeComparator treats a null time as 0.
     */
    public Long getTime() {
        return this.time;
    }

    public void setCostRate(Integer costRate) {
        this.costRate = costRate;
    }

    public void setCostValue(Integer costValue) {
        this.costValue = costValue;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public void setGm(Integer gm) {
        this.gm = gm;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public void setOpSn(String opSn) {
        this.opSn = opSn;
    }

    public void setPriceFix(Integer priceFix) {
        this.priceFix = priceFix;
    }

    public void setPriceType(Integer priceType) {
        this.priceType = priceType;
    }

    public void setStandardRate(Integer standardRate) {
        this.standardRate = standardRate;
    }

    public void setStandardValue(Integer standardValue) {
        this.standardValue = standardValue;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTeamSn(int teamSn) {
        this.teamSn = teamSn;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    // Newest first; a missing time counts as 0.
    public static class TimeComparator implements Comparator<TeamItem> {

        @Override
        public int compare(TeamItem lhs, TeamItem rhs) {
            // The conditional unboxes time only after the null check, and the > and < tests below
            // compare numeric values rather than Long object identity. For example, lhs time 100
            // and rhs time null give 100 against 0, so the result is -1 and lhs sorts first.
            Long lhsTime = lhs.time != null ? lhs.time : 0;
            Long rhsTime = rhs.time != null ? rhs.time : 0;

            if (lhsTime > rhsTime) {
                return -1;
            } else if (lhsTime < rhsTime) {
                return 1;
            }

            // Equal times, including two null times, compare as equal, so neither item is placed
            // ahead of the other.
            return 0;
        }
    }
}
