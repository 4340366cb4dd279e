/*
 * Keeps the filter choices for a client order list, saves them per user as JSON in
 * CachePreference, and turns them into query inputs. getDefault(puserid) loads the saved label and
 * fills salesOrderType and receivePaymentOrder when they are absent; if nothing is saved, it falls
 * back to the all-defaults instance. The filter fields hold enum description strings rather than
 * codes. The getters match those strings against the enum descriptions to produce a PeriodTime, a
 * list of order-type codes, or greenDAO WhereConditions. The class is Parcelable, and
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.common.model.enums.Visible;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class ClientOrderLabel implements Parcelable {
    /**
     * Holds a DeliveryTimeLabel.DeliveryTime description. customDeliveryTime is consulted only
     * when this equals the Custom description.
     */
    public String deliveryTime;
    public Long customDeliveryTime;
    public String orderTime;
    /**
     * The start and end dates are used only when orderTime equals the DateRange Custom
     * description, and then only if both are non-null.
     */
    public Long orderTimeStartDate;
    public Long orderTimeEndDate;
    public String orderType;
    public String sortOrderType;
    public String salesOrderType;
    public String salesInvalidOrder;
    public String receivePaymentOrder;
    /**
     * No default is set for this list, and none of the query helpers here read it. It is still
     * saved to JSON and written to the parcel.
     */
    public List<BranchItem> branchList;

    /**
     * The key is the user id concatenated with a fixed suffix. saveLabel and getLabel build the
     * same key, so all three must change together. Storing null clears the saved label.
     */
    public static void cleanLabelCache(String puserid) {
        String key = puserid + "client_order_label";
        CachePreference.INSTANCE.setString(key, null);

    }

    public void saveLabel(String puserid) {
        String key = puserid + "client_order_label";
        // Serializes the whole object, branchList included, and overwrites any earlier label for
        // the same user.
        String json = JsonUtil.parseObject2Str(this);
        CachePreference.INSTANCE.setString(key, json);
    }

    public static ClientOrderLabel getDefault(String puserid) {
        // Only salesOrderType and receivePaymentOrder are backfilled. Any other null field in a
        // stored label stays null.
        ClientOrderLabel llabel = getLabel(puserid);
        if (llabel != null) {
            if (llabel.salesOrderType == null)
                llabel.salesOrderType = DebtReconciliationLabel.DebtStatus.All.getDescribe();
            if (llabel.receivePaymentOrder == null)
                llabel.receivePaymentOrder = Visible.InVisible.getDescribe();
        } else
            llabel = getDefault();
        return llabel;
    }

    public static ClientOrderLabel getLabel(String puserid) {
        String key = puserid + "client_order_label";
        String jsonStr = CachePreference.INSTANCE.getString(key);
        // A missing or empty stored string returns null, which getDefault(puserid) treats as
        // having no saved label.
        if (!TextUtils.isEmpty(jsonStr)) {
            Type type = new TypeToken<ClientOrderLabel>() {
            }.getType();
            return (ClientOrderLabel) JsonUtil.parseJStr2Object(type, jsonStr);
        }
        return null;
    }

    public static ClientOrderLabel getDefault() {
        ClientOrderLabel clientOrderLabel = new ClientOrderLabel();
        // Every filter defaults to its All option, except salesInvalidOrder, which is Visible, and
        // receivePaymentOrder, which is InVisible. The custom dates stay null.
        clientOrderLabel.deliveryTime = DeliveryTimeLabel.DeliveryTime.All.getDescribe();
        clientOrderLabel.orderTime = DebtReconciliationLabel.DateRange.All.getDescribe();
        clientOrderLabel.orderType = DebtReconciliationLabel.OrderType.All.getDescribe();
        clientOrderLabel.sortOrderType = SortOrderType.All.getDescribe();
        clientOrderLabel.salesOrderType = DebtReconciliationLabel.DebtStatus.All.getDescribe();
        clientOrderLabel.salesInvalidOrder = Visible.Visible.getDescribe();
        clientOrderLabel.receivePaymentOrder = Visible.InVisible.getDescribe();
        return clientOrderLabel;
    }

    public PeriodTime getDeliveryTimePeriodTime(int weekFirstDay) {
        // If Custom is chosen but no date is set, the code falls through to the generic lookup
        // with the Custom description. DeliveryTime.getPeriodTime then decides the result.
        if (DeliveryTimeLabel.DeliveryTime.Custom.getDescribe().equals(deliveryTime)) {
            if (customDeliveryTime != null) {
                return PeriodTime.getDayPeriodTime(customDeliveryTime, weekFirstDay);
            }
        }
        return DeliveryTimeLabel.DeliveryTime.getPeriodTime(deliveryTime, weekFirstDay);
    }

    public PeriodTime getOrderTimePeriodTime(int weekFirstDay) {
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe().equals(orderTime)) {
            if (orderTimeStartDate != null && orderTimeEndDate != null) {
                // Unlike the delivery case, which widens a custom value to a whole day, a custom
                // order range uses the stored start and end exactly as they are.
                return new PeriodTime(orderTimeStartDate, orderTimeEndDate);
            }
        }
        return DebtReconciliationLabel.DateRange.getPeriodTime(orderTime, weekFirstDay);
    }

    /**
     * Any value other than SalesOrder or SortOrder, including null, takes the last branch. For
     * example, the defaults (All, Visible, InVisible) give Receivable, Payable, DebtForward,
     * Invalid and SortOrder, which is five codes. SalesOrder with salesInvalidOrder InVisible
     * gives only Receivable and Payable.
     */
    public List<Integer> getOrderTypeList() {
        List<Integer> orderTypeList = new ArrayList<>();
        if (DebtReconciliationLabel.OrderType.SalesOrder.getDescribe().equals(orderType)) {
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
            if (Visible.Visible.getDescribe().equals(salesInvalidOrder)) {
                orderTypeList.add(CreateOrderMinusMchParam.OrderType.InvalidMode.getValue());
            }
        } else if (DebtReconciliationLabel.OrderType.SortOrder.getDescribe().equals(orderType)) {
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.SortOrder.getValue());
        } else {
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue());
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.PayableMode.getValue());
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue());
            if (Visible.Visible.getDescribe().equals(salesInvalidOrder)) {
                orderTypeList.add(CreateOrderMinusMchParam.OrderType.InvalidMode.getValue());
            }
            if (Visible.Visible.getDescribe().equals(receivePaymentOrder)) {
                orderTypeList.add(CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue());
            }
            orderTypeList.add(CreateOrderMinusMchParam.OrderType.SortOrder.getValue());
        }
        return orderTypeList;
    }

    public WhereCondition getSalesOrderStatusCondition() {
        // salesOrderType is matched against OrderStatusNew descriptions. Text that matches neither
        // description returns null, so callers must read null as "no status filter".
        if (salesOrderType.equals(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getDescribe())) {
            return OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue());
        } else if (salesOrderType.equals(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getDescribe())) {
            return OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue());
        }
        return null;
    }

    public WhereCondition getReceivePaymentOrderStatusCondition() {
        // Ignores every field and always returns the written-off status condition.
        return OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.WriteOffStatus.WrittenOff.getValue());
    }

    /**
     * Each constant pairs a code with the display text. The label stores the text, not the code.
     */
    public enum SortOrderType {
        All(0, "全部"),
        AlreadySales(1, "已销货"),
        NotSale(2, "未销货");

        private int value;
        private String describe;

        SortOrderType(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * The reverse lookups return null for unknown input. This one returns a boxed Integer, so
         * unboxing an unknown result throws.
         */
        public static Integer getValue(String describe) {
            if (All.describe.equals(describe)) {
                return All.value;
            } else if (AlreadySales.describe.equals(describe)) {
                return AlreadySales.value;
            } else if (NotSale.describe.equals(describe)) {
                return NotSale.value;
            }
            return null;
        }

        public static String getDescribe(int value) {
            if (All.value == value) {
                return All.describe;
            } else if (AlreadySales.value == value) {
                return AlreadySales.describe;
            } else if (NotSale.value == value) {
                return NotSale.describe;
            }
            return null;
        }
    }

    public ClientOrderLabel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deliveryTime);
        // A nullable Long is written as a presence byte, followed by the value only when the byte
        // is 1. The Parcel constructor must read the same byte-then-long sequence in the same
        // order.
        if (this.customDeliveryTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.customDeliveryTime);
        }
        dest.writeString(this.orderTime);
        if (this.orderTimeStartDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.orderTimeStartDate);
        }
        if (this.orderTimeEndDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.orderTimeEndDate);
        }
        dest.writeString(this.orderType);
        dest.writeString(this.sortOrderType);
        dest.writeString(this.salesOrderType);
        dest.writeString(this.salesInvalidOrder);
        dest.writeString(this.receivePaymentOrder);
        // The list is read back with BranchItem.CREATOR, so its element type must stay Parcelable
        // with a matching CREATOR.
        dest.writeTypedList(this.branchList);
    }

    protected ClientOrderLabel(Parcel in) {
        this.deliveryTime = in.readString();
        // A 0 byte means the value was null, so nothing more is read for this field.
        if (in.readByte() == 0) {
            this.customDeliveryTime = null;
        } else {
            this.customDeliveryTime = in.readLong();
        }
        this.orderTime = in.readString();
        if (in.readByte() == 0) {
            this.orderTimeStartDate = null;
        } else {
            this.orderTimeStartDate = in.readLong();
        }
        if (in.readByte() == 0) {
            this.orderTimeEndDate = null;
        } else {
            this.orderTimeEndDate = in.readLong();
        }
        this.orderType = in.readString();
        this.sortOrderType = in.readString();
        this.salesOrderType = in.readString();
        this.salesInvalidOrder = in.readString();
        this.receivePaymentOrder = in.readString();
        this.branchList = in.createTypedArrayList(BranchItem.CREATOR);
    }

    /**
     * Android requires this static CREATOR to rebuild instances from a Parcel; it delegates to the
     * protected constructor.
     */
    public static final Creator<ClientOrderLabel> CREATOR = new Creator<ClientOrderLabel>() {
        @Override
        public ClientOrderLabel createFromParcel(Parcel source) {
            return new ClientOrderLabel(source);
        }

        @Override
        public ClientOrderLabel[] newArray(int size) {
            return new ClientOrderLabel[size];
        }
    };
}
