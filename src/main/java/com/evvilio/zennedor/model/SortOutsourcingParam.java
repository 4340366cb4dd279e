/*
 * Bundles a consumption detail, a ticket detail, a list of checkable goods-sort items, a billing
 * time and a note into one Parcelable so they can travel together through an Android Parcel.
 * writeToParcel and the Parcel constructor share a positional layout: the two parcelables, then
 * the typed list, the long and the string, so both must change together.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.TicketDetail;

import java.util.ArrayList;

public class SortOutsourcingParam implements Parcelable {

  public ConsumptionDetail cardInfo;
  public TicketDetail orderCardInfo;
  public ArrayList<CheckableGoodsSortStaItem> dataList;

  public long billingTime;

  public String note;

  public SortOutsourcingParam() {

  }

  /**
   * Leaves billingTime at 0 and note null; the five-argument constructor sets them as well.
   */
  public SortOutsourcingParam(ConsumptionDetail cardInfo, TicketDetail orderCardInfo,
      ArrayList<CheckableGoodsSortStaItem> dataList) {
    this.cardInfo = cardInfo;
    this.orderCardInfo = orderCardInfo;
    this.dataList = dataList;
  }

  public SortOutsourcingParam(ConsumptionDetail cardInfo, TicketDetail orderCardInfo,
      ArrayList<CheckableGoodsSortStaItem> dataList, long billingTime, String note) {
    this.cardInfo = cardInfo;
    this.orderCardInfo = orderCardInfo;
    this.dataList = dataList;
    this.billingTime = billingTime;
    this.note = note;
  }

  /**
   * Reads back in exactly the order writeToParcel writes; the list is rebuilt through
   * CheckableGoodsSortStaItem.CREATOR, so each item is recreated by that creator.
   */
  protected SortOutsourcingParam(Parcel in) {
    cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
    orderCardInfo = in.readParcelable(TicketDetail.class.getClassLoader());
    dataList = in.createTypedArrayList(CheckableGoodsSortStaItem.CREATOR);
    billingTime = in.readLong();
    note = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(cardInfo, flags);
    dest.writeParcelable(orderCardInfo, flags);
    // writeTypedList writes a null list as a length of -1, which createTypedArrayList reads back
    // as null, so a null dataList stays null after the round trip.
    dest.writeTypedList(dataList);
    dest.writeLong(billingTime);
    dest.writeString(note);
  }

  public static final Creator<SortOutsourcingParam> CREATOR = new Creator<SortOutsourcingParam>() {
    @Override
    public SortOutsourcingParam createFromParcel(Parcel in) {
      return new SortOutsourcingParam(in);
    }

    @Override
    public SortOutsourcingParam[] newArray(int size) {
      return new SortOutsourcingParam[size];
    }
  };
}
