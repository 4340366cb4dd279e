/*
 * Extends GoodsItem with keyboard input state: a whole-number input value, a list of GoodsSort
 * attributes, a billing time and a batch flag that chooses which unit text is shown. The public
 * constructor copies the inherited fields from an existing GoodsItem. Parcel support writes the
 * parent's fields before these four, so the Parcel constructor can read them back in the same
 * order. BillingGoodsTimeComparator orders items by billing time.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import java.util.Comparator;
import java.util.List;

public class InputGoodsItem extends GoodsItem {
    public Integer inputValue;  //键盘输入值
    public List<GoodsSort> sortedItemList;       //属性列表
    /**
     * Boxed, so it may be null, but the comparator unboxes it, so every item being sorted must
     * have it set.
     */
    public Long billingGoodsTime;
    public boolean useBatch;



    /**
     * Copies the same inherited fields as InputDoubleGoodsItem's constructor; the four extra
     * fields stay null or false.
     */
    public InputGoodsItem(GoodsItem goodsItem) {
        name = goodsItem.name;
        nameFirstLetter = goodsItem.nameFirstLetter;
        aliasFirstLetter = goodsItem.aliasFirstLetter;
        price =goodsItem. price;
        settlementMoney = goodsItem.settlementMoney;
        checked = goodsItem.checked;
        count = goodsItem.count;
        deltaCount = goodsItem.deltaCount;
        mchId = goodsItem.mchId;
        mch_name = goodsItem.mch_name;
        note = goodsItem.note;
        pics = goodsItem.pics;
        option = goodsItem.option;
        type = goodsItem.type;
        model = goodsItem.model;
        mDiscount = goodsItem.mDiscount;
        mainKindMtbp = goodsItem.mainKindMtbp;
        status = goodsItem.status;
        unit = goodsItem.unit;
        priceFromScan = goodsItem.priceFromScan;
        goodsPrinter = goodsItem.goodsPrinter;
        packageFee = goodsItem.packageFee;
        rewardFee = goodsItem.rewardFee;
        numLtd = goodsItem.numLtd;
        numTotal = goodsItem.numTotal;
        expireTime = goodsItem.expireTime;
        visible = goodsItem.visible;
        vipLevel = goodsItem.vipLevel;
        hsCode = goodsItem.hsCode;
        comDetail = goodsItem.getComDetailX();
        specification = goodsItem.specification;
        pPrice = goodsItem.pPrice;
        mainKindName = goodsItem.mainKindName;
        mainKindMid = goodsItem.mainKindMid;
        subKindName = goodsItem.subKindName;
        subKindMid = goodsItem.subKindMid;
        subMtbp = goodsItem.subMtbp;
        introduce = goodsItem.introduce;
        distribution = goodsItem.distribution;
        agentNo = goodsItem.agentNo;
        mchSn = goodsItem.mchSn;
        restriction = goodsItem.restriction;
        adMode = goodsItem.adMode;
        op_type = goodsItem.op_type;
        mid = goodsItem.mid;
    }


    /**
     * Turns null into 0, so this getter never returns null and an unset value looks the same as an
     * entered 0.
     */
    public Integer getInputValue() {
        return inputValue == null ? 0 : inputValue;
    }

    public void setInputValue(Integer inputValue) {
        this.inputValue = inputValue;
    }






    /**
     * With useBatch set, the unit text comes from introduce instead of unit.
     */
    public String getUnitComplex() {
        return useBatch ? introduce : unit;
    }

    public static class BillingGoodsTimeComparator implements Comparator<InputGoodsItem> {
        @Override
        public int compare(InputGoodsItem o1, InputGoodsItem o2) {
            long value1 = o1.billingGoodsTime;
            long value2 = o2.billingGoodsTime;
            if (value1 > value2) {
                return 1;
            } else if (value1 < value2) {
                return -1;
            } else {
                return  0;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue tags each value's type and handles null itself, so the boxed inputValue and
        // billingGoodsTime need no presence byte; readValue plus a cast undoes it.
        dest.writeValue(this.inputValue);
        dest.writeTypedList(this.sortedItemList);
        dest.writeValue(this.billingGoodsTime);
        // Stored as byte 1 for true and 0 for false, and read back as "not 0".
        dest.writeByte(this.useBatch ? (byte) 1 : (byte) 0);
    }

    protected InputGoodsItem(Parcel in) {
        super(in);
        // These reads must follow writeToParcel's order exactly, after super(in) has consumed the
        // parent's fields.
        this.inputValue = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sortedItemList = in.createTypedArrayList(GoodsSort.CREATOR);
        this.billingGoodsTime = (Long) in.readValue(Long.class.getClassLoader());
        this.useBatch = in.readByte() != 0;
    }

    public static final Parcelable.Creator<InputGoodsItem> CREATOR = new Parcelable.Creator<InputGoodsItem>() {
        @Override
        public InputGoodsItem createFromParcel(Parcel source) {
            return new InputGoodsItem(source);
        }

        @Override
        public InputGoodsItem[] newArray(int size) {
            return new InputGoodsItem[size];
        }
    };
}
