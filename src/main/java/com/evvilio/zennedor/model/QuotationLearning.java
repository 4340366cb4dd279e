/*
 * Holds one learned quotation record, which the DAO maps row-by-row to the QUOTATION_LEARNING
 * table and which can also travel through a Parcel. The fields are public but also have getters
 * and setters, and the DAO reads and writes through the accessors. Wrapper-typed fields (id, gid,
 * grossProfitRate, mainKindMid, subKindMid) may be null, while primitive fields always carry a
 * value, which matches the nullable and NOT NULL columns. In the Parcel form, each wrapper is
 * preceded by a presence byte, so writeToParcel and the Parcel constructor must keep the same
 * field order and flag layout.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "QUOTATION_LEARNING".
 */
public class QuotationLearning implements Parcelable {

    /**
     * Stays null until the DAO inserts the row, after which updateKeyAfterInsert sets it to the
     * row id.
     */
    private Long id;
    public String pid;
    public Integer gid;
    public String cardLevel;
    public int goodsInPrice;
    public int quotationPrice;
    public int grossProfit;
    public Integer grossProfitRate;
    public long time;
    public int weekDay;
    public String lunarDate;
    public Long mainKindMid;
    public Long subKindMid;
    public int hit;

    public String getCardLevel() {
        return cardLevel;
    }

    public Integer getGid() {
        return gid;
    }

    public int getGoodsInPrice() {
        return goodsInPrice;
    }

    public int getGrossProfit() {
        return grossProfit;
    }

    public Integer getGrossProfitRate() {
        return grossProfitRate;
    }

    public int getHit() {
        return hit;
    }

    public Long getId() {
        return id;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public Long getMainKindMid() {
        return mainKindMid;
    }

    public String getPid() {
        return pid;
    }

    public int getQuotationPrice() {
        return quotationPrice;
    }

    public Long getSubKindMid() {
        return subKindMid;
    }

    public long getTime() {
        return time;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setCardLevel(String cardLevel) {
        this.cardLevel = cardLevel;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public void setGoodsInPrice(int goodsInPrice) {
        this.goodsInPrice = goodsInPrice;
    }

    public void setGrossProfit(int grossProfit) {
        this.grossProfit = grossProfit;
    }

    public void setGrossProfitRate(Integer grossProfitRate) {
        this.grossProfitRate = grossProfitRate;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }

    public void setMainKindMid(Long mainKindMid) {
        this.mainKindMid = mainKindMid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setQuotationPrice(int quotationPrice) {
        this.quotationPrice = quotationPrice;
    }

    public void setSubKindMid(Long subKindMid) {
        this.subKindMid = subKindMid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each nullable wrapper is written as a flag byte, 0 for absent or 1 for present, followed by
     * the value only when present; for example, gid = null writes a single 0 byte and no int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        // Primitive fields are written without a flag because they cannot be null.
        dest.writeString(cardLevel);
        dest.writeInt(goodsInPrice);
        dest.writeInt(quotationPrice);
        dest.writeInt(grossProfit);
        if (grossProfitRate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(grossProfitRate);
        }
        dest.writeLong(time);
        dest.writeInt(weekDay);
        dest.writeString(lunarDate);
        if (mainKindMid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mainKindMid);
        }
        if (subKindMid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(subKindMid);
        }
        dest.writeInt(hit);
    }

    /**
     * The Parcelable framework uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<QuotationLearning> CREATOR = new Creator<QuotationLearning>() {
        @Override
        public QuotationLearning createFromParcel(Parcel in) {
            return new QuotationLearning(in);
        }

        @Override
        public QuotationLearning[] newArray(int size) {
            return new QuotationLearning[size];
        }
    };

    /**
     * Leaves every wrapper field null and every primitive zero, so the values must be filled in
     * through the setters or fields.
     */
    public QuotationLearning() {
    }

    /**
     * Arguments follow the table's column order, which lets readEntity pass cursor columns 0
     * through 13 straight through.
     */
    public QuotationLearning(Long id, String pid, Integer gid, String cardLevel, int goodsInPrice, int quotationPrice, int grossProfit, Integer grossProfitRate, long time, int weekDay, String lunarDate, Long mainKindMid, Long subKindMid, int hit) {
        this.id = id;
        this.pid = pid;
        this.gid = gid;
        this.cardLevel = cardLevel;
        this.goodsInPrice = goodsInPrice;
        this.quotationPrice = quotationPrice;
        this.grossProfit = grossProfit;
        this.grossProfitRate = grossProfitRate;
        this.time = time;
        this.weekDay = weekDay;
        this.lunarDate = lunarDate;
        this.mainKindMid = mainKindMid;
        this.subKindMid = subKindMid;
        this.hit = hit;
    }

    /**
     * Reads the flag byte first for each wrapper; a 0 flag means no value follows, so nothing more
     * is read for that field and the stream stays aligned.
     */
    protected QuotationLearning(Parcel in) {
        // The id flag is read before pid, mirroring the first write in writeToParcel.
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
        cardLevel = in.readString();
        goodsInPrice = in.readInt();
        quotationPrice = in.readInt();
        grossProfit = in.readInt();
        if (in.readByte() == 0) {
            grossProfitRate = null;
        } else {
            grossProfitRate = in.readInt();
        }
        time = in.readLong();
        weekDay = in.readInt();
        lunarDate = in.readString();
        if (in.readByte() == 0) {
            mainKindMid = null;
        } else {
            mainKindMid = in.readLong();
        }
        if (in.readByte() == 0) {
            subKindMid = null;
        } else {
            subKindMid = in.readLong();
        }
        // hit is the last value written, so reading it completes the record.
        hit = in.readInt();
    }
}
