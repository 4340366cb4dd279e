/*
 * Pairs a ConsumptionDetail with the input text it was matched against, plus four integer match
 * values, and makes the whole pair Parcelable. A nested comparator orders results by
 * similarityRatio, and equals and hashCode both use all six fields.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.Comparator;
import java.util.Objects;

public class ParsedConsumptionDetail implements Parcelable {
    public ConsumptionDetail cardInfo;
    public int hit;
    public int matchType;

    public String inputText;
    public int similarityRatio;
    public int serialnumber;


    /**
     * Only cardInfo and inputText are set; hit, matchType, similarityRatio and serialnumber start
     * at 0 until assigned directly.
     */
    public ParsedConsumptionDetail(ConsumptionDetail cardInfo, String inputText) {
        this.cardInfo = cardInfo;
        this.inputText = inputText;
    }

    // 按相似度从高到低排序
    public static class SimilarityRatioComparator implements Comparator<ParsedConsumptionDetail> {
        @Override
        public int compare(ParsedConsumptionDetail o1, ParsedConsumptionDetail o2) {
            // Descending order: ratios 90 and 70 return -1, putting 90 first; equal ratios return
            // 0, so a stable sort such as Collections.sort keeps their prior order.
            if (o1.similarityRatio > o2.similarityRatio) {
                return -1;
            } else if (o1.similarityRatio < o2.similarityRatio) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance is never equal to a
        // ParsedConsumptionDetail.
        if (o == null || ParsedConsumptionDetail.class != o.getClass()) return false;
        ParsedConsumptionDetail that = (ParsedConsumptionDetail) o;
        if (hit != that.hit) return false;
        if (matchType != that.matchType) return false;
        if (similarityRatio != that.similarityRatio) return false;
        if (serialnumber != that.serialnumber) return false;
        if (!Objects.equals(cardInfo, that.cardInfo))
            return false;
        return Objects.equals(inputText, that.inputText);
    }

    @Override
    public int hashCode() {
        // Combines the same six fields as equals, counting a null object as 0, so equal objects
        // hash alike.
        int result = cardInfo != null ? cardInfo.hashCode() : 0;
        result = 31 * result + (inputText != null ? inputText.hashCode() : 0);
        result = 31 * result + hit;
        result = 31 * result + matchType;
        result = 31 * result + similarityRatio;
        result = 31 * result + serialnumber;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; swapping any
        // write shifts every later read.
        dest.writeParcelable(this.cardInfo, flags);
        dest.writeString(this.inputText);
        dest.writeInt(this.hit);
        dest.writeInt(this.matchType);
        dest.writeInt(this.similarityRatio);
        dest.writeInt(this.serialnumber);
    }

    protected ParsedConsumptionDetail(Parcel in) {
        this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.inputText = in.readString();
        this.hit = in.readInt();
        this.matchType = in.readInt();
        this.similarityRatio = in.readInt();
        this.serialnumber = in.readInt();
    }

    public static final Creator<ParsedConsumptionDetail> CREATOR = new Creator<ParsedConsumptionDetail>() {
        @Override
        public ParsedConsumptionDetail createFromParcel(Parcel source) {
            return new ParsedConsumptionDetail(source);
        }

        @Override
        public ParsedConsumptionDetail[] newArray(int size) {
            return new ParsedConsumptionDetail[size];
        }
    };
}
