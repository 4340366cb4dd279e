/*
 * Holds one stock record for a GoodsItem, with mostly nullable counts and prices, and builds a
 * "/"-joined display summary from the counts that are set. The record travels through a Parcel
 * with a presence byte before each nullable number, so null survives the round trip. Most methods,
 * including formatSummary, dereference goodsItem and assume it is non-null.
 */
package com.evvilio.poultry.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.network.api.bean.GoodsItem;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 毛鸟库存数据
 */
public class HairyBirdStockData implements Parcelable {
    // 数量
    public Integer amount;
    // 只数
    public Integer zhiCount;
    public Integer jianCount;
    // 备用
    public Integer spareCount;
    // 单价
    public Double price;
    // 描述
    public String remark;
    // 单据号
    public String code;
    // 唯一关键词
    public long uniqueKey;
    // 预约数量
    public Integer reservedQuantity;
    // 请提数量
    public Integer pendingQuantity;
    // 多余数量
    public Integer extraQuantity;
    // 金额（元）
    public Integer totalPrice;
    // 商品信息
    public GoodsItem goodsItem;

    /**
     * Only goodsItem is set here; every Integer and Double field starts null and uniqueKey 0.
     */
    public HairyBirdStockData(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    /**
     * Joins the set parts with "/" in the order amount, zhi, price: for hairy-bird goods with
     * amount null, zhiCount 5 and totalPrice null the result is 5 plus the ZHI unit text, then
     * "/", then the formatted zero price followed by 元.
     */
    public String formatSummary() {
        List<String> list = new ArrayList<>();

        if (amount != null) {
            // The goods item's own unit is used both to format the number and as its suffix; no
            // caller unit can override it.
            list.add(OrderDisplayHelper.formatGoodsNumber(goodsItem.getUnit(), amount)
                    + goodsItem.getUnit());
        }
        // The zhi part appears only when isHairyBird is true and zhiCount is set.
        if (goodsItem.isHairyBird() && zhiCount != null) { // 鸟类
            list.add(zhiCount + GoodsItem.WeightUnit.ZHI.getValue());
        }
        // The price part is always present, with a null totalPrice shown as 0.
        list.add(NumberFormatUtils.formatPrice(totalPrice != null ? totalPrice : 0) + "元");

        return TextUtils.join("/", list);
    }

    public String getGoodsName() {
        return goodsItem.getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes goodsItem, then each nullable number as flag 0 or flag 1 plus value, then remark,
        // code and uniqueKey without flags, then the remaining nullable numbers.
        dest.writeParcelable(this.goodsItem, flags);
        if (this.amount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.amount);
        }
        if (this.zhiCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.zhiCount);
        }
        if (this.jianCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.jianCount);
        }
        if (this.spareCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.spareCount);
        }
        if (this.price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.price);
        }
        dest.writeString(this.remark);
        dest.writeString(this.code);
        dest.writeLong(this.uniqueKey);
        if (this.reservedQuantity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.reservedQuantity);
        }
        if (this.pendingQuantity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.pendingQuantity);
        }
        if (this.extraQuantity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.extraQuantity);
        }
        if (this.totalPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.totalPrice);
        }
    }

    protected HairyBirdStockData(Parcel in) {
        // Must read in exactly writeToParcel's order; one missed flag byte misaligns every
        // following value.
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        if (in.readByte() == 0) {
            this.amount = null;
        } else {
            this.amount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.zhiCount = null;
        } else {
            this.zhiCount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.jianCount = null;
        } else {
            this.jianCount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.spareCount = null;
        } else {
            this.spareCount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.price = null;
        } else {
            this.price = in.readDouble();
        }
        this.remark = in.readString();
        this.code = in.readString();
        this.uniqueKey = in.readLong();
        if (in.readByte() == 0) {
            this.reservedQuantity = null;
        } else {
            this.reservedQuantity = in.readInt();
        }
        if (in.readByte() == 0) {
            this.pendingQuantity = null;
        } else {
            this.pendingQuantity = in.readInt();
        }
        if (in.readByte() == 0) {
            this.extraQuantity = null;
        } else {
            this.extraQuantity = in.readInt();
        }
        if (in.readByte() == 0) {
            this.totalPrice = null;
        } else {
            this.totalPrice = in.readInt();
        }
    }

    /**
     * Used by the Parcel framework to rebuild records through the protected constructor.
     */
    public static final Creator<HairyBirdStockData> CREATOR = new Creator<HairyBirdStockData>() {
        @Override
        public HairyBirdStockData createFromParcel(Parcel source) {
            return new HairyBirdStockData(source);
        }

        @Override
        public HairyBirdStockData[] newArray(int size) {
            return new HairyBirdStockData[size];
        }
    };
}
