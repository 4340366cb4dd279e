/*
 * Builds an inbound-goods row on top of a GoodsItem. The copying constructor pulls the base fields
 * across from an existing GoodsItem, and the extra fields hold the quantities, prices, weights,
 * unit and two timestamps entered for the inbound entry. Instances pass between Android components
 * as Parcelables: the base class writes its part first, then this class appends its own fields in
 * a fixed order that the Parcel constructor reads back. Two nested comparators order lists of
 * these rows by usedTime (newest first) or by billingTime (oldest first), and both treat a missing
 * time as 0.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsItem;

import java.util.Comparator;

/**
 * 入库物品item
 */
public class GoodsInGoodsItem extends GoodsItem implements Parcelable {

    /**
     * Stays null until set. getInputValue reports null as 0, but writeToParcel keeps the null, so
     * it survives a round trip.
     */
    public Integer inputValue;

    /**
     * 是否常用
     */
    public boolean commonUsed;

    public Long usedTime;

    public Integer goodsInPrice;

    public String goodsInUnit;

    /**
     * 入库 装宽/件数
     */
    public Integer goodsInPieceNumber;

    /**
     * 入库 装宽/净斤
     */
    public Integer netpbox;

    /**
     * 入库|毛=货毛
     */
    public Integer grossWeight;

    /**
     * 入库|净斤=货净
     */
    public Integer net;

    /**
     * 入库|运货金额
     */
    public Integer subtotalAmount;

    public Integer goodsInPriceInLocal;
    /**
     * 选择的开单时间
     */
    public Long billingTime;

    /**
     * Copies the base GoodsItem field by field. References are assigned, not cloned, so objects
     * such as pics are shared with the source item. comDetail comes from getComDetailX() rather
     * than from the field. None of the fields declared in this class are set here, so they start
     * null or false. A field added to GoodsItem is lost in the copy unless it is also assigned
     * here.
     */
    public GoodsInGoodsItem(GoodsItem goodsItem){
        this.name = goodsItem.name;
        this.nameFirstLetter = goodsItem.nameFirstLetter;
        this.aliasFirstLetter = goodsItem.aliasFirstLetter;
        this.price = goodsItem.price;
        this.settlementMoney = goodsItem.settlementMoney;
        this.checked = goodsItem.checked;
        this.count = goodsItem.count;
        this.deltaCount = goodsItem.deltaCount;
        this.mchId = goodsItem.mchId;
        this.mch_name = goodsItem.mch_name;
        this.note = goodsItem.note;
        this.pics = goodsItem.pics;
        this.option = goodsItem.option;
        this.type = goodsItem.type;
        this.model = goodsItem.model;
        this.mDiscount = goodsItem.mDiscount;
        this.mainKindMtbp = goodsItem.mainKindMtbp;
        this.status = goodsItem.status;
        this.unit = goodsItem.unit;
        this.priceFromScan = goodsItem.priceFromScan;
        this.goodsPrinter = goodsItem.goodsPrinter;
        this.packageFee = goodsItem.packageFee;
        this.rewardFee = goodsItem.rewardFee;
        this.numLtd = goodsItem.numLtd;
        this.numTotal = goodsItem.numTotal;
        this.expireTime = goodsItem.expireTime;
        this.visible = goodsItem.visible;
        this.vipLevel = goodsItem.vipLevel;
        this.hsCode = goodsItem.hsCode;
        this.comDetail = goodsItem.getComDetailX();
        this.specification = goodsItem.specification;
        this.pPrice = goodsItem.pPrice;
        this.mainKindName = goodsItem.mainKindName;
        this.mainKindMid = goodsItem.mainKindMid;
        this.subKindName = goodsItem.subKindName;
        this.subKindMid = goodsItem.subKindMid;
        this.subMtbp = goodsItem.subMtbp;
        this.introduce = goodsItem.introduce;
        this.distribution = goodsItem.distribution;
        this.agentNo = goodsItem.agentNo;
        this.mchSn = goodsItem.mchSn;
        this.restriction = goodsItem.restriction;
        this.adMode = goodsItem.adMode;
        this.op_type = goodsItem.op_type;
        this.mid = goodsItem.mid;
    }

    /**
     * An unset value reads as 0, so callers can do arithmetic on the result without checking for
     * null.
     */
    public Integer getInputValue() {
        return inputValue == null ? 0 : inputValue;
    }

    public void setInputValue(Integer val) {
        this.inputValue = val;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields first. Each nullable Integer or Long then goes out as a presence
     * byte: 0 for null, or 1 followed by the value. The order (inputValue, commonUsed, usedTime,
     * goodsInPieceNumber, netpbox, grossWeight, net, goodsInPrice, goodsInPriceInLocal,
     * goodsInUnit, subtotalAmount, billingTime) must match the Parcel constructor exactly. A field
     * moved or added on one side only shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (this.inputValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.inputValue);
        }
        dest.writeByte(this.commonUsed ? (byte) 1 : (byte) 0);
        if (this.usedTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.usedTime);
        }
        if (this.goodsInPieceNumber == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.goodsInPieceNumber);
        }
        if (this.netpbox == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.netpbox);
        }
        if (this.grossWeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.grossWeight);
        }
        if (this.net == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.net);
        }
        if (this.goodsInPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.goodsInPrice);
        }
        if (this.goodsInPriceInLocal == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.goodsInPriceInLocal);
        }
        // writeString handles null itself, so goodsInUnit needs no presence byte, unlike the
        // fields around it.
        dest.writeString(this.goodsInUnit);
        if (this.subtotalAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.subtotalAmount);
        }
        if (this.billingTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.billingTime);
        }
    }

    /**
     * Must call super(in) first, because writeToParcel wrote the base class fields before these. A
     * presence byte of 0 restores null; any other value means the value follows.
     */
    protected GoodsInGoodsItem(Parcel in) {
        super(in);
        if (in.readByte() == 0) {
            this.inputValue = null;
        } else {
            this.inputValue = in.readInt();
        }
        this.commonUsed = in.readByte() != 0;
        if (in.readByte() == 0) {
            this.usedTime = null;
        } else {
            this.usedTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.goodsInPieceNumber = null;
        } else {
            this.goodsInPieceNumber = in.readInt();
        }
        if (in.readByte() == 0) {
            this.netpbox = null;
        } else {
            this.netpbox = in.readInt();
        }
        if (in.readByte() == 0) {
            this.grossWeight = null;
        } else {
            this.grossWeight = in.readInt();
        }
        if (in.readByte() == 0) {
            this.net = null;
        } else {
            this.net = in.readInt();
        }
        if (in.readByte() == 0) {
            this.goodsInPrice = null;
        } else {
            this.goodsInPrice = in.readInt();
        }
        if (in.readByte() == 0) {
            this.goodsInPriceInLocal = null;
        } else {
            this.goodsInPriceInLocal = in.readInt();
        }
        // Reads goodsInUnit between goodsInPriceInLocal and subtotalAmount, the same place it was
        // written.
        this.goodsInUnit = in.readString();
        if (in.readByte() == 0) {
            this.subtotalAmount = null;
        } else {
            this.subtotalAmount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.billingTime = null;
        } else {
            this.billingTime = in.readLong();
        }
    }

    /**
     * Required by Parcelable. Android looks up this static field by name to rebuild items from a
     * Parcel and to allocate typed arrays.
     */
    public static final Creator<GoodsInGoodsItem> CREATOR = new Creator<GoodsInGoodsItem>() {
        @Override
        public GoodsInGoodsItem createFromParcel(Parcel source) {
            return new GoodsInGoodsItem(source);
        }

        @Override
        public GoodsInGoodsItem[] newArray(int size) {
            return new GoodsInGoodsItem[size];
        }
    };

    /**
     * Sorts by usedTime, newest first. For example, 200 against 100 gives -1, so the 200 item
     * comes first. A null usedTime counts as 0, so it falls behind any positive time. Equal times
     * return 0, which leaves their order to the sort.
     */
    public static class UsedTimeComparator implements Comparator<GoodsInGoodsItem> {

        @Override
        public int compare(GoodsInGoodsItem o1, GoodsInGoodsItem o2) {
            // 时间降序，null时间按0处理
            long time1 = o1.usedTime == null ? 0 : o1.usedTime;
            long time2 = o2.usedTime == null ? 0 : o2.usedTime;
            int result = 0;
            if (time1 > time2) {
                result = -1;
            } else if (time1 < time2) {
                result = 1;
            }
            return result;
        }
    }

    /**
     * Sorts by billingTime, oldest first, the reverse of UsedTimeComparator. For example, 100
     * against 200 gives -1. Because null counts as 0, items without a billing time come before any
     * positive time.
     */
    public static class BillingTimeAscComparator implements Comparator<GoodsInGoodsItem> {

        @Override
        public int compare(GoodsInGoodsItem o1, GoodsInGoodsItem o2) {
            long time1 = o1.billingTime == null ? 0 : o1.billingTime;
            long time2 = o2.billingTime == null ? 0 : o2.billingTime;
            int result = 0;
            if (time1 > time2) {
                result = 1;
            } else if (time1 < time2) {
                result = -1;
            }
            return result;
        }
    }
}
