/*
 * Holds an order read from JSON, with header fields and a list of goods items, and can be written
 * to and read from an Android Parcel. Each goods item can judge itself invalid or visible from its
 * name, quantity and remark. deepClone makes an independent copy by cloning the order shallowly
 * and then round-tripping each item through a Parcel, so the item's Parcel format must cover every
 * field for copies to be complete. In both classes, writeToParcel and the Parcel constructor must
 * handle fields in the same order.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrderFromAiParse implements Parcelable, Cloneable {
    public String name;
    public String pid;

    @SerializedName("goods_list")
    public List<AiPGoodsItem> goodsList;
    @SerializedName("order_date")
    public String orderDate;
    @SerializedName("branch_id")
    public Long branchId;
    public String po;
    @SerializedName("delivery_date")
    public String deliveryDate;
    @SerializedName("oid_remark")
    public String oidRemark;
    @SerializedName("oid_note")
    public String oidNote;
    public String department;

    /**
     * One goods line; the numeric fields are boxed so a missing JSON value stays null, and the
     * Parcel code writes a presence byte before each of them.
     */
    public static class AiPGoodsItem implements Parcelable {

        @SerializedName("goods_name")
        public String goodsName;
        public Double net;
        public String unit;
        public String remark;
        @SerializedName("uprice")
        public Double unitPrice;
        @SerializedName("goods_kind")
        public Integer goodsKind;
        public Integer gid;
        public Double tax;
        @SerializedName("tax_rate")
        public Double taxRate;
        public Double amount;
        public String processing;
        public String uuid;
        @SerializedName("end_user")
        public String endUser;
        @SerializedName("hs_code")
        public String hsCode;

        public String specifications;

        public AiPGoodsItem() {
        }


        public boolean isInValid(){
            // An item is invalid if it has no goods name, or if it has neither a positive net nor
            // a remark. For example, name "rice" with net 0 and an empty remark is invalid, while
            // the same item with remark "sample" is valid.
            return TextUtils.isEmpty(goodsName) || ((net == null || net <= 0) && TextUtils.isEmpty(remark));
        }

        public boolean isZeroNumberVisible(boolean autoRemoveEmptyItem) {
            // A non-null net that is not at most 0 returns true whatever the flag, and this
            // includes NaN; otherwise the flag itself is the answer, so net null with false gives
            // false.
            if (Objects.nonNull(net) && !(net <= 0)){
                return true;
            }
            return autoRemoveEmptyItem;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.goodsName);
            // A 0 or 1 byte marks whether the value follows, since a primitive write cannot carry
            // null; the constructor reads the same byte to choose between null and reading the
            // number.
            if (net == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.net);
            }
            dest.writeString(this.unit);
            dest.writeString(this.remark);
            if (unitPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.unitPrice);
            }
            if (goodsKind == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.goodsKind);
            }
            if (gid == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.gid);
            }
            if (tax == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.tax);
            }
            if (taxRate == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.taxRate);
            }
            if (amount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.amount);
            }
            // hsCode, endUser, processing, specifications and uuid go last, in this order, after
            // the numbers; all 15 fields are written, which copyItem relies on.
            dest.writeString(this.hsCode);
            dest.writeString(this.endUser);
            dest.writeString(this.processing);
            dest.writeString(this.specifications);
            dest.writeString(this.uuid);
        }

        /**
         * Sets only the five given fields; every other field starts as null.
         */
        public AiPGoodsItem(String goodsName, Double net, String unit, String remark, Double unitPrice) {
            this.goodsName = goodsName;
            this.net = net;
            this.unit = unit;
            this.remark = remark;
            this.unitPrice = unitPrice;
        }

        /**
         * Mirrors writeToParcel step by step; reading a byte out of turn would shift every later
         * value.
         */
        protected AiPGoodsItem(Parcel in) {
            this.goodsName = in.readString();
            if (in.readByte() == 0) {
                this.net = null;
            } else {
                this.net = in.readDouble();
            }
            this.unit = in.readString();
            this.remark = in.readString();
            if (in.readByte() == 0) {
                this.unitPrice = null;
            } else {
                this.unitPrice = in.readDouble();
            }
            if (in.readByte() == 0) {
                goodsKind = null;
            } else {
                goodsKind = in.readInt();
            }
            if (in.readByte() == 0) {
                this.gid = null;
            } else {
                this.gid = in.readInt();
            }
            if (in.readByte() == 0) {
                this.tax = null;
            } else {
                this.tax = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.taxRate = null;
            } else {
                this.taxRate = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.amount = null;
            } else {
                this.amount = in.readDouble();
            }
            this.hsCode = in.readString();
            this.endUser = in.readString();
            this.processing = in.readString();
            this.specifications = in.readString();
            this.uuid = in.readString();
        }

        public static final Creator<AiPGoodsItem> CREATOR = new Creator<AiPGoodsItem>() {
            @Override
            public AiPGoodsItem createFromParcel(Parcel source) {
                return new AiPGoodsItem(source);
            }

            @Override
            public AiPGoodsItem[] newArray(int size) {
                return new AiPGoodsItem[size];
            }
        };
    }

    /**
     * super.clone copies field references only, so goodsList and each of its items are copied
     * here. Changing an item in the copy does not affect the original.
     */
    public OrderFromAiParse deepClone() {
        try {
            // Allowed because the class implements Cloneable; the copy shares every field with the
            // original until the list is replaced below.
            OrderFromAiParse copy = (OrderFromAiParse) super.clone();
            if (goodsList != null) {
                copy.goodsList = new ArrayList<>(goodsList.size());
                for (AiPGoodsItem item : goodsList) {
                    // Null items stay null in the copy, and the new list keeps the original order
                    // and size; a null goodsList stays null.
                    copy.goodsList.add(item == null ? null : copyItem(item));
                }
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Not expected to happen, since Cloneable is implemented, so the exception is wrapped
            // in an error rather than declared.
            throw new InternalError(e);
        }
    }

    private static AiPGoodsItem copyItem(AiPGoodsItem item) {
        // Parcel.obtain takes a pooled Parcel that must be recycled, which the finally block does
        // even when writing or reading throws.
        Parcel parcel = Parcel.obtain();
        try {
            item.writeToParcel(parcel, 0);
            // Writing leaves the position at the end, so it is rewound to 0 before the CREATOR
            // reads the item back.
            parcel.setDataPosition(0);
            return AiPGoodsItem.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public Long getBranchId() {
        return branchId;
    }

    public Long getBranchIdX(){
        // Returns 0 in place of a null branchId, so callers always get a non-null Long;
        // getBranchId returns the raw value.
        if (Objects.isNull(branchId)){
            return 0L;
        }else {
            return branchId;
        }
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // writeTypedList writes each item with its own writeToParcel; a null list is written as a
        // marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.goodsList);
        dest.writeString(this.pid);
        if (branchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.branchId);
        }
        dest.writeString(this.oidRemark);
        dest.writeString(this.oidNote);
        dest.writeString(this.department);
        dest.writeString(this.orderDate);
        dest.writeString(this.deliveryDate);
        dest.writeString(this.po);
    }

    public OrderFromAiParse() {
    }

    protected OrderFromAiParse(Parcel in) {
        this.name = in.readString();
        // Reads fields in the order writeToParcel wrote them: name, goods list, pid, branch id
        // with its presence byte, then the six strings.
        this.goodsList = in.createTypedArrayList(AiPGoodsItem.CREATOR);
        this.pid = in.readString();
        if (in.readByte() == 0) {
            this.branchId = null;
        } else {
            this.branchId = in.readLong();
        }
        this.oidRemark = in.readString();
        this.oidNote = in.readString();
        this.department = in.readString();
        this.orderDate = in.readString();
        this.deliveryDate = in.readString();
        this.po = in.readString();
    }

    public static final Creator<OrderFromAiParse> CREATOR = new Creator<OrderFromAiParse>() {
        @Override
        public OrderFromAiParse createFromParcel(Parcel source) {
            return new OrderFromAiParse(source);
        }

        @Override
        public OrderFromAiParse[] newArray(int size) {
            return new OrderFromAiParse[size];
        }
    };
}
