/*
 * Wraps a GoodsItem for a billing list, pairing it with the nlpGoodsItem it was matched from,
 * optional billingData, a remark, an override price and custom name, plus the selection and temp
 * flags that the list widget interfaces read and write. The name shown by getNameText is built
 * from the goods name and unit, so goods must be set before an item is rendered. Items are passed
 * between components as a Parcelable, can be shallow-copied with clone, and are ranked by
 * PriorityComparator on sortOrder.
 */
package com.evvilio.poultry.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.response.data.OrderFromWechatData;

import app.base.widget.item.NameTextItem;
import app.base.widget.item.SelectableItem;
import app.base.widget.item.TempItem;

import java.util.Comparator;

public class IntelliBillingGoodsItem implements NameTextItem, Parcelable, SelectableItem, TempItem, Cloneable {

    public GoodsItem goods;

    public OrderFromWechatData.NlpGoodsItem nlpGoodsItem;

    public BatchBillingItemX.BillingDataX billingData;

    public String remark;

    public int kind;

    public int sortOrder;

    public int index;

    public boolean selected;

    public boolean temp;

    /**
     * Nullable override price; null stays distinct from zero when parcelled because a presence
     * byte is written ahead of the value.
     */
    public Double price;

    public String customName;

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    @Override
    public String getNameText() {
        return getDisplayName();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isTemp() {
        return temp;
    }

    @Override
    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public Double getPrice() {
        return price;
    }

    public String getGoodsName() {
        return goods.getName();
    }

    public String getDisplayName() {
        // Appends the unit in square brackets only when it is non-empty: name "A" with unit "kg"
        // gives "A[kg]", while a null or empty unit gives just "A". Throws if goods is null.
        return getGoodsName() + (!TextUtils.isEmpty(getUnit()) ? "[" + getUnit() + "]" : "");
    }

    public String getUnit() {
        return goods.getUnit();
    }

    public IntelliBillingGoodsItem() {
        super();
    }

    /**
     * Leaves goods null, so getGoodsName, getUnit and the display names fail until goods is
     * assigned.
     */
    public IntelliBillingGoodsItem(OrderFromWechatData.NlpGoodsItem nlpGoodsItem) {
        super();
        this.nlpGoodsItem = nlpGoodsItem;
    }

    public IntelliBillingGoodsItem(GoodsItem goods, OrderFromWechatData.NlpGoodsItem nlpGoodsItem) {
        super();
        this.goods = goods;
        this.nlpGoodsItem = nlpGoodsItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Field order here must match the Parcel constructor exactly, since the parcel carries no
        // field names and each read simply consumes the next value.
        parcel.writeParcelable(this.goods, i);
        parcel.writeParcelable(this.nlpGoodsItem, i);
        parcel.writeParcelable(this.billingData, i);
        parcel.writeString(this.remark);
        parcel.writeInt(this.kind);
        parcel.writeInt(this.sortOrder);
        parcel.writeInt(this.index);
        parcel.writeByte(this.selected ? (byte) 1: 0);
        parcel.writeByte(this.temp ? (byte) 1: 0);
        // Writes a 0 byte for a null price, or a 1 byte followed by the double, so the reader can
        // restore null instead of 0.0.
        if (this.price == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(this.price);
        }
        parcel.writeString(this.customName);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; each nested Parcelable is read with
     * its own class loader.
     */
    protected IntelliBillingGoodsItem(Parcel parcel) {
        this.goods = parcel.readParcelable(GoodsItem.class.getClassLoader());
        this.nlpGoodsItem = parcel.readParcelable(OrderFromWechatData.NlpGoodsItem.class.getClassLoader());
        this.billingData = parcel.readParcelable(BatchBillingItemX.BillingDataX.class.getClassLoader());
        this.remark = parcel.readString();
        this.kind = parcel.readInt();
        this.sortOrder = parcel.readInt();
        this.index = parcel.readInt();
        this.selected = parcel.readByte() != 0;
        this.temp = parcel.readByte() != 0;
        if (parcel.readByte() == 0) {
            this.price = null;
        } else {
            this.price = parcel.readDouble();
        }
        customName = parcel.readString();
    }

    public static final Creator<IntelliBillingGoodsItem> CREATOR = new Creator<IntelliBillingGoodsItem>() {
        @Override
        public IntelliBillingGoodsItem createFromParcel(Parcel in) {
            return new IntelliBillingGoodsItem(in);
        }

        @Override
        public IntelliBillingGoodsItem[] newArray(int size) {
            return new IntelliBillingGoodsItem[size];
        }
    };

    /**
     * Sorts by sortOrder descending: comparing an item at sortOrder 5 with one at 2 returns -1, so
     * 5 comes first. Explicit comparisons rather than subtraction keep extreme int values from
     * overflowing.
     */
    public static class PriorityComparator implements Comparator<IntelliBillingGoodsItem> {
        @Override
        public int compare(IntelliBillingGoodsItem o1, IntelliBillingGoodsItem o2) {
            int sort1 = o1.sortOrder;
            int sort2 = o2.sortOrder;

            if (sort1 > sort2) {
                return -1;
            }
            if (sort1 < sort2) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    public IntelliBillingGoodsItem clone() {
        try {
            // Object.clone makes a shallow copy, so goods, nlpGoodsItem and billingData are shared
            // with the original while primitive fields are copied. The class implements Cloneable,
            // so the catch only turns the checked exception into an unchecked error.
            return (IntelliBillingGoodsItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
