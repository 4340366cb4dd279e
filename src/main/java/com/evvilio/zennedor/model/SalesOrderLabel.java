/*
 * Keeps the filter choices for an order listing: an optional date range in seconds, an order-type
 * descriptor, a data unit and selected card details. It survives Parcel round-trips and turns its
 * choices into a display time-range string and a set of order-type codes for requests. The
 * getDefault factories start with the all-types descriptor and a unit, leaving both dates null.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.util.DateUtils;

import com.evvilio.zennedor.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SalesOrderLabel implements Parcelable {
  public List<ConsumptionDetail> cardInfoList;
  public Long startDate;
  public Long endDate;
  public String orderType;
  public String dataUnit;

  public ConsumptionDetail cardInfo;

  /**
   * Each nullable date is preceded by a presence byte, 0 for null and 1 for a following long,
   * matching writeToParcel.
   */
  protected SalesOrderLabel(Parcel in) {
      if (in.readByte() == 0) {
          startDate = null;
      } else {
          startDate = in.readLong();
      }
      if (in.readByte() == 0) {
          endDate = null;
      } else {
          endDate = in.readLong();
      }
      orderType = in.readString();
      dataUnit = in.readString();
      cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
      // Read last, after cardInfo, in the same order writeToParcel writes them.
      cardInfoList=in.createTypedArrayList(ConsumptionDetail.CREATOR);
  }

  public static final Creator<SalesOrderLabel> CREATOR = new Creator<SalesOrderLabel>() {
      @Override
      public SalesOrderLabel createFromParcel(Parcel in) {
          return new SalesOrderLabel(in);
      }

      @Override
      public SalesOrderLabel[] newArray(int size) {
          return new SalesOrderLabel[size];
      }
  };

  /**
   * The unit defaults to the JIN weight unit; the dates stay null, so getHumanReadableTime cannot
   * run until both are set.
   */
  public static SalesOrderLabel getDefault() {
    SalesOrderLabel label = new SalesOrderLabel();
    label.orderType = DebtReconciliationLabel.OrderType.All.getDescribe();
    label.dataUnit = GoodsItem.WeightUnit.JIN.getValue();
    return label;
  }

    public ConsumptionDetail getCardInfo() {
        return cardInfo;
    }

    public Long getEndDate() {
        return endDate;
    }

    /**
     * Both dates must be non-null, as unboxing a null throws; they are in seconds and scaled to
     * milliseconds, e.g. 1,700,000,000 becomes 1,700,000,000,000, before
     * DateUtils.getTimeStartTime adjusts them.
     */
    public String getHumanReadableTime(Context context, SimpleDateFormat dateFormat) {
    long startTime = DateUtils.getTimeStartTime(startDate * 1000L);
    long endTime = DateUtils.getTimeStartTime(endDate * 1000L);
          return context.getString(R.string.get_human_readable_time_05fc, DateUtils.format(dateFormat, startTime),
                DateUtils.format(dateFormat, endTime));
  }

  /**
   * orderType must be non-null. All yields the receivable, payable and return-goods codes,
   * SalesOrder yields receivable and payable, ReturnGoodsMode yields return-goods only, and any
   * other text yields an empty list.
   */
  public Collection<Integer> getOrderType() {
          Collection<Integer> orderTypeList = new ArrayList<>();
    if (orderType.equals(DebtReconciliationLabel.OrderType.All.getDescribe())) {
      orderTypeList.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
      orderTypeList.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
      orderTypeList.add(CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue());
    }

        // The checks are independent ifs rather than else-ifs, so descriptors with the same text
        // would add both sets of codes.
        if (orderType.equals(DebtReconciliationLabel.OrderType.SalesOrder.getDescribe())) {
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
    }

    if (orderType.equals(DebtReconciliationLabel.OrderType.ReturnGoodsMode.getDescribe())) {
      orderTypeList.add(CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue());
    }

    return orderTypeList;
  }

    public Long getStartDate() {
        return startDate;
    }

    @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
      // Writes the presence byte and then the value, the layout the Parcel constructor expects.
      if (startDate == null) {
          dest.writeByte((byte) (0));
      } else {
          dest.writeByte((byte) (1));
          dest.writeLong(startDate);
    }
    if (endDate == null) {
      dest.writeByte((byte) (0));
    } else {
      dest.writeByte((byte) (1));
      dest.writeLong(endDate);
    }
      dest.writeString(orderType);
      dest.writeString(dataUnit);
      dest.writeParcelable(cardInfo, flags);
      dest.writeTypedList(cardInfoList);
  }

  /**
   * Same as getDefault() but with a caller-supplied unit, which may be null.
   */
  public static SalesOrderLabel getDefault(String unit) {
      SalesOrderLabel label = new SalesOrderLabel();
      label.orderType = DebtReconciliationLabel.OrderType.All.getDescribe();
      label.dataUnit = unit;
      return label;
  }

  public SalesOrderLabel() {
  }

}
