/*
 * Carries one party's order statistics: name, phone, pid, a time tag, a business mode, a payment
 * date, the list of order records and a set of integer totals. It is Parcelable: writeToParcel and
 * the Parcel constructor handle the fields in one shared order, and CREATOR rebuilds instances
 * from that constructor. Equality and hashing cover only name, pid and seven of the totals, and
 * the nested comparator sorts by total debt.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.OrderRecord;

import java.util.Comparator;
import java.util.List;

public class PidOrderSta implements Parcelable {
  public String name;
  public String phone;
  public String pid;
  public String timeTag;
  public Integer mchMode;// 经营模式
  public long receivePaymentDate;// 收款日期
  public List<OrderRecord> data;

  public int totalGoodsAmount;// 商品总金额
  public int totalDebt;// 商品总结存
  public int totalNotSettlementAmount;// 未结算金额
  public int totalNotSettlementNumber;// 未结算商品总件数
  public int totalWrittenOffDebt;// 商品已冲销金额
  public int totalDebtForward;// 商品结算总金额
  public int totalDebtReturn;// 商品退货总金额
  public int totalNotReconciliationNumber;// 未对账总件数
  public int alreadyReconciliationNumber;// 已对账总件数

  /** Orders by ascending total debt. */
  public static class TotalDebtComparator implements Comparator<PidOrderSta> {

    @Override
    public int compare(PidOrderSta object1, PidOrderSta object2) {
      // The locals take the other object's debt, so the results come out reversed: with debts 5
      // and 10, comparing the 5 entry to the 10 entry returns 1, and the entry with debt 10 sorts
      // first.
      int object1Debt = object2.totalDebt;
      int object2Debt = object1.totalDebt;
      if (object1Debt > object2Debt) {
        return 1;
      } else if (object1Debt < object2Debt) {
        return -1;
      } else {
        return 0;
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing getClass rather than using instanceof means an instance of a subclass never equals
    // a plain PidOrderSta.
    if (o == null || PidOrderSta.class != o.getClass()) return false;

    PidOrderSta pidOrderSta = (PidOrderSta) o;

    // phone, timeTag, mchMode, receivePaymentDate, data and the two reconciliation counts are not
    // compared, so records that differ only in those fields are equal.
    if (totalGoodsAmount != pidOrderSta.totalGoodsAmount) return false;
    if (totalDebt != pidOrderSta.totalDebt) return false;
    if (totalNotSettlementAmount != pidOrderSta.totalNotSettlementAmount) return false;
    if (totalNotSettlementNumber != pidOrderSta.totalNotSettlementNumber) return false;
    if (totalWrittenOffDebt != pidOrderSta.totalWrittenOffDebt) return false;
    if (totalDebtForward != pidOrderSta.totalDebtForward) return false;
    if (totalDebtReturn != pidOrderSta.totalDebtReturn) return false;
    if (name != null ? !name.equals(pidOrderSta.name) : pidOrderSta.name != null) return false;
    return pid != null ? pid.equals(pidOrderSta.pid) : pidOrderSta.pid == null;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal objects get equal hashes; int overflow in the
    // multiply-by-31 chain simply wraps.
    int result = name != null ? name.hashCode() : 0;
    result = 31 * result + (pid != null ? pid.hashCode() : 0);
    result = 31 * result + totalGoodsAmount;
    result = 31 * result + totalDebt;
    result = 31 * result + totalNotSettlementAmount;
    result = 31 * result + totalNotSettlementNumber;
    result = 31 * result + totalWrittenOffDebt;
    result = 31 * result + totalDebtForward;
    result = 31 * result + totalDebtReturn;
    return result;
  }

  public PidOrderSta() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeString(this.phone);
    dest.writeString(this.pid);
    dest.writeString(this.timeTag);
    // writeValue tags the value's type, so a null mchMode survives the round trip.
    dest.writeValue(this.mchMode);
    dest.writeLong(this.receivePaymentDate);
    // Each element is written with its own writeToParcel; createTypedArrayList reads the list back
    // with OrderRecord.CREATOR.
    dest.writeTypedList(data);
    dest.writeInt(this.totalGoodsAmount);
    dest.writeInt(this.totalDebt);
    dest.writeInt(this.totalNotSettlementAmount);
    dest.writeInt(this.totalNotSettlementNumber);
    dest.writeInt(this.totalWrittenOffDebt);
    dest.writeInt(this.totalDebtForward);
    dest.writeInt(this.totalDebtReturn);
    dest.writeInt(this.totalNotReconciliationNumber);
    dest.writeInt(this.alreadyReconciliationNumber);
  }

  /**
   * Must read the fields in the same order writeToParcel writes them; a mismatch shifts every
   * later field.
   */
  protected PidOrderSta(Parcel in) {
    this.name = in.readString();
    this.phone = in.readString();
    this.pid = in.readString();
    this.timeTag = in.readString();
    this.mchMode = (Integer) in.readValue(Integer.class.getClassLoader());
    this.receivePaymentDate = in.readLong();
    this.data = in.createTypedArrayList(OrderRecord.CREATOR);
    this.totalGoodsAmount = in.readInt();
    this.totalDebt = in.readInt();
    this.totalNotSettlementAmount = in.readInt();
    this.totalNotSettlementNumber = in.readInt();
    this.totalWrittenOffDebt = in.readInt();
    this.totalDebtForward = in.readInt();
    this.totalDebtReturn = in.readInt();
    this.totalNotReconciliationNumber = in.readInt();
    this.alreadyReconciliationNumber = in.readInt();
  }

  public static final Parcelable.Creator<PidOrderSta> CREATOR = new Parcelable.Creator<PidOrderSta>() {
    @Override
    public PidOrderSta createFromParcel(Parcel source) {
      return new PidOrderSta(source);
    }

    @Override
    public PidOrderSta[] newArray(int size) {
      return new PidOrderSta[size];
    }
  };
}
