/*
 * Records one goods price event (type code, ids, time, price and unit) with bean accessors,
 * full-field equality and Parcel support. The five TYPE_ constants list codes for the type field.
 * The Parcel code writes id and gid behind a 0/1 presence byte so their nulls survive the trip.
 * PidAndGidAndPriceAndUnit drops id, type, aid, mchId and orderTime to form a key that matches
 * records by goods, price and unit only.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderGoodsPriceItem implements Parcelable {
    /**
     * Private, unlike the other fields, so outside code reaches it only through getId and setId; a
     * null id stays null through equals, hashCode and the Parcel.
     */
    private Long id;
    public int type;
    public static int TYPE_ORDER = 1;//下单
    public static int TYPE_PURCHASE = 2;//采购入库
    public static int TYPE_IN_STOCK = 3;//入库
    public static int TYPE_OUT_STOCK = 4;//出库
    public static int TYPE_INVENTORY = 5;//盘点
    public String aid;
    public String mchId;
    public long orderTime;
    public String pid;
    public Integer gid;
    public int price;
    public String unit;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getMchId() {
        return this.mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public long getOrderTime() {
        return this.orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Integer getGid() {
        return this.gid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public int getPrice() {
        return this.price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public OrderGoodsPriceItem() {
    }

    public OrderGoodsPriceItem(Long id, int type, String aid, String mchId, long orderTime, String pid, Integer gid, int price, String unit) {
        this.id = id;
        this.type = type;
        this.aid = aid;
        this.mchId = mchId;
        this.orderTime = orderTime;
        this.pid = pid;
        this.gid = gid;
        this.price = price;
        this.unit = unit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nullable id and gid each get a flag byte (0 absent, 1 present) before the value; the
     * constructor checks that byte to decide whether to read the number.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeInt(this.type);
        dest.writeString(this.aid);
        dest.writeString(this.mchId);
        dest.writeLong(this.orderTime);
        dest.writeString(this.pid);
        if (this.gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gid);
        }
        dest.writeInt(this.price);
        dest.writeString(this.unit);
    }

    /**
     * Reads in the exact order writeToParcel writes; reordering either side shifts every later
     * field.
     */
    protected OrderGoodsPriceItem(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.type = in.readInt();
        this.aid = in.readString();
        this.mchId = in.readString();
        this.orderTime = in.readLong();
        this.pid = in.readString();
        if (in.readByte() == 0) {
            this.gid = null;
        } else {
            this.gid = in.readInt();
        }
        this.price = in.readInt();
        this.unit = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof OrderGoodsPriceItem)) {
            return false;
        }
        OrderGoodsPriceItem o = (OrderGoodsPriceItem) obj;
        // Primitive comparisons come first; the nullable fields then count as equal when both are
        // null or equals returns true.
        if (type != o.type)
            return false;
        if (orderTime != o.orderTime)
            return false;
        if (price != o.price)
            return false;
        if (id != null ? !id.equals(o.id) : o.id != null)
            return false;
        if (aid != null ? !aid.equals(o.aid) : o.aid != null)
            return false;
        if (mchId != null ? !mchId.equals(o.mchId) : o.mchId != null)
            return false;
        if (pid != null ? !pid.equals(o.pid) : o.pid != null)
            return false;
        if (gid != null ? !gid.equals(o.gid) : o.gid != null)
            return false;
        return unit != null ? unit.equals(o.unit) : o.unit == null;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + type;
        result = 31 * result + (aid != null ? aid.hashCode() : 0);
        result = 31 * result + (mchId != null ? mchId.hashCode() : 0);
        // Folds the 64-bit time into an int by XORing its high and low halves: orderTime
        // 4294967301 (2^32 + 5) gives 4294967301 ^ 1 = 4294967300, whose low 32 bits are 4.
        result = 31 * result + (int) (orderTime ^ (orderTime >>> 32));
        result = 31 * result + (pid != null ? pid.hashCode() : 0);
        result = 31 * result + (gid != null ? gid.hashCode() : 0);
        result = 31 * result + price;
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        return result;
    }

    public static final Parcelable.Creator<OrderGoodsPriceItem> CREATOR = new Parcelable.Creator<OrderGoodsPriceItem>() {
        @Override
        public OrderGoodsPriceItem createFromParcel(Parcel source) {
            return new OrderGoodsPriceItem(source);
        }

        @Override
        public OrderGoodsPriceItem[] newArray(int size) {
            return new OrderGoodsPriceItem[size];
        }
    };

    /**
     * Key built from a record's goods fields, so records with the same pid, gid, price and unit
     * match even when their time, type or id differ, as needed for HashSet or HashMap grouping.
     */
    public static class PidAndGidAndPriceAndUnit {
        public String pid;
        public Integer gid;
        public int price;
        public String unit;

        public PidAndGidAndPriceAndUnit(OrderGoodsPriceItem item) {
            this.pid = item.pid;
            this.gid = item.gid;
            this.price = item.price;
            this.unit = item.unit;
        }

        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // Exact class check, not instanceof, so an instance of a subclass never equals a plain
            // key.
            if (obj == null || obj.getClass() != PidAndGidAndPriceAndUnit.class)
                return false;
            PidAndGidAndPriceAndUnit o = (PidAndGidAndPriceAndUnit) obj;
            if (price != o.price)
                return false;
            if (pid != null ? !pid.equals(o.pid) : o.pid != null)
                return false;
            if (gid != null ? !gid.equals(o.gid) : o.gid != null)
                return false;
            return unit != null ? unit.equals(o.unit) : o.unit == null;
        }

        public int hashCode() {
            // Example: pid, gid and unit null with price 100 gives 0, then 0, then 31*0 + 100 =
            // 100, then 31*100 + 0 = 3100.
            int result = pid != null ? pid.hashCode() : 0;
            result = 31 * result + (gid != null ? gid.hashCode() : 0);
            result = 31 * result + price;
            result = 31 * result + (unit != null ? unit.hashCode() : 0);
            return result;
        }
    }
}
