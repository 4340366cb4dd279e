/*
 * Describes a raffle ticket (description, type, picture, time and id) with a list of nested
 * Awards, and supports value equality, hashing and Parcel transport. equals and hashCode on both
 * classes cover every field, so two tickets match only when their awards lists match element by
 * element, in order. Ticket fields use their own snake_case names as JSON keys, while Awards maps
 * snake_case keys onto camelCase fields through SerializedName.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RaffleTicket implements Parcelable {
  public String ticket_describe;
  public int ticket_type;
  public String ticket_pic;
  public String ticket_time;
  public List<Awards> awards;
  public String tid;

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // Comparing exact classes rather than using instanceof means a subclass instance never equals
    // a RaffleTicket, which keeps equals symmetric.
    if (obj == null || RaffleTicket.class != obj.getClass()) return false;

    RaffleTicket that = (RaffleTicket) obj;

    if (ticket_type != that.ticket_type) return false;
    // Each nullable field counts as equal when both sides are null, or when equals holds on the
    // non-null side.
    if (ticket_describe != null ? !ticket_describe.equals(that.ticket_describe) : that.ticket_describe != null) return false;
    if (ticket_pic != null ? !ticket_pic.equals(that.ticket_pic) : that.ticket_pic != null) return false;
    if (ticket_time != null ? !ticket_time.equals(that.ticket_time) : that.ticket_time != null) return false;
    // List equality checks size and order and calls Awards.equals on each pair, so the same awards
    // in a different order make the tickets unequal.
    if (awards != null ? !awards.equals(that.awards) : that.awards != null) return false;
    return tid != null ? tid.equals(that.tid) : that.tid == null;

  }

  @Override
  public int hashCode() {
    // Combines the same fields as equals, using the multiplier 31 and letting null fields
    // contribute 0. Equal tickets therefore always hash alike, which HashMap and HashSet rely on.
    int result = ticket_describe != null ? ticket_describe.hashCode() : 0;
    result = 31 * result + ticket_type;
    result = 31 * result + (ticket_pic != null ? ticket_pic.hashCode() : 0);
    result = 31 * result + (ticket_time != null ? ticket_time.hashCode() : 0);
    result = 31 * result + (awards != null ? awards.hashCode() : 0);
    result = 31 * result + (tid != null ? tid.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RaffleTicket{" +
        "ticket_describe='" + ticket_describe + '\'' +
        ", ticket_type=" + ticket_type +
        ", ticket_pic='" + ticket_pic + '\'' +
        ", ticket_time='" + ticket_time + '\'' +
        ", awards=" + awards +
        ", tid='" + tid + '\'' +
        '}';
  }

  public RaffleTicket() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must mirror the Parcel constructor. awards is written as a typed list, so
    // each Awards writes itself through its own writeToParcel.
    dest.writeString(this.ticket_describe);
    dest.writeInt(this.ticket_type);
    dest.writeString(this.ticket_pic);
    dest.writeString(this.ticket_time);
    dest.writeTypedList(this.awards);
    dest.writeString(this.tid);
  }

  protected RaffleTicket(Parcel in) {
    this.ticket_describe = in.readString();
    this.ticket_type = in.readInt();
    this.ticket_pic = in.readString();
    this.ticket_time = in.readString();
    this.awards = in.createTypedArrayList(Awards.CREATOR);
    this.tid = in.readString();
  }

  public static final Creator<RaffleTicket> CREATOR = new Creator<RaffleTicket>() {
    @Override
    public RaffleTicket createFromParcel(Parcel source) {
      return new RaffleTicket(source);
    }

    @Override
    public RaffleTicket[] newArray(int size) {
      return new RaffleTicket[size];
    }
  };

  /**
   * One prize on a ticket: name, total count as an int, remaining count as a string, and a float
   * discount.
   */
  public static class Awards implements Parcelable {
    @SerializedName("award_name")
    public String awardName;
    @SerializedName("award_total_num")
    public int awardTotalNum;
    @SerializedName("award_remain_num")
    public String awardRemainNum;
    @SerializedName("award_discount")
    public float awardDiscount;

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null || Awards.class != obj.getClass()) return false;

      Awards awards = (Awards) obj;

      if (awardTotalNum != awards.awardTotalNum) return false;
      // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f, unlike the ==
      // operator.
      if (Float.compare(awards.awardDiscount, awardDiscount) != 0) return false;
      if (awardName != null ? !awardName.equals(awards.awardName) : awards.awardName != null) return false;
      return awardRemainNum != null ? awardRemainNum.equals(awards.awardRemainNum) : awards.awardRemainNum == null;

    }

    @Override
    public int hashCode() {
      int result = awardName != null ? awardName.hashCode() : 0;
      result = 31 * result + awardTotalNum;
      result = 31 * result + (awardRemainNum != null ? awardRemainNum.hashCode() : 0);
      // Both 0.0f and -0.0f compare equal to +0.0f here and hash to 0, while other values hash by
      // their bit pattern. Two unequal objects may share a hash, so the contract with equals still
      // holds.
      result = 31 * result + (awardDiscount != +0.0f ? Float.floatToIntBits(awardDiscount) : 0);
      return result;
    }

    @Override
    public String toString() {
      return "Awards{" +
          "awardName='" + awardName + '\'' +
          ", awardTotalNum=" + awardTotalNum +
          ", awardRemainNum='" + awardRemainNum + '\'' +
          ", awardDiscount=" + awardDiscount +
          '}';
    }

    public Awards() {
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.awardName);
      dest.writeInt(this.awardTotalNum);
      dest.writeString(this.awardRemainNum);
      dest.writeFloat(this.awardDiscount);
    }

    protected Awards(Parcel in) {
      this.awardName = in.readString();
      this.awardTotalNum = in.readInt();
      this.awardRemainNum = in.readString();
      this.awardDiscount = in.readFloat();
    }

    public static final Creator<Awards> CREATOR = new Creator<Awards>() {
      @Override
      public Awards createFromParcel(Parcel source) {
        return new Awards(source);
      }

      @Override
      public Awards[] newArray(int size) {
        return new Awards[size];
      }
    };
  }
}
