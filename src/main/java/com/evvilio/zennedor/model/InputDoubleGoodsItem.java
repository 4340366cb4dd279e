/*
 * Extends GoodsItem with per-item input state: a client name, an optional numeric value with a
 * current and a second unit, an optional count, sort order data, notes, a Sentence, GoodsSort
 * attributes and a billing time. The public constructor copies the inherited fields from a plain
 * GoodsItem and leaves every extra field at its default. For Parcelable transport, writeToParcel
 * writes the GoodsItem part first and then the extra fields, and the Parcel constructor reads them
 * back in exactly that order. BillingGoodsTimeComparator sorts items by billingGoodsTime, smallest
 * first.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import java.util.Comparator;
import java.util.List;

public class InputDoubleGoodsItem extends GoodsItem implements Parcelable {
    public String clientName;
    public Double inputValue;
    public String inputUnit;   //当前单位
    public String secondUnit;
    public Integer num;
    public String sortedOrderNo;
    public String sortedNote;
    /**
     * Stays 0 until it is set. It is the sort key of BillingGoodsTimeComparator and is parceled
     * right after the GoodsItem fields.
     */
    public long billingGoodsTime;

    public Sentence sentence;
    public List<String> noteList;
    public List<GoodsSort> sortList;


    /**
     * Plain assignment copies only references, so any object-valued field is shared with
     * goodsItem, not duplicated. A field added to GoodsItem stays at its default here unless it is
     * also copied here.
     */
    public InputDoubleGoodsItem(GoodsItem goodsItem){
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



    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public Double getInputValue() {
        return inputValue;
    }

    /**
     * Null-safe view of inputValue: an unset value reads as 0.0, so this cannot tell "not entered"
     * from zero. Use getInputValue when that difference matters.
     */
    public Double getInputSimpleValue() {
        return inputValue == null ? 0.0 : inputValue;
    }

    public void setInputValue(Double inputValue) {
        this.inputValue = inputValue;
    }

    public String getInputUnit() {
        return inputUnit;
    }

    public void setInputUnit(String inputUnit) {
        this.inputUnit = inputUnit;
    }

    public String getSecondUnit() {
        return secondUnit;
    }

    public void setSecondUnit(String secondUnit) {
        this.secondUnit = secondUnit;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public String getSortedOrderNo() {
        return sortedOrderNo;
    }

    public void setSortedOrderNo(String sortedOrderNo) {
        this.sortedOrderNo = sortedOrderNo;
    }

    public String getSortedNote() {
        return sortedNote;
    }

    public void setSortedNote(String sortedNote) {
        this.sortedNote = sortedNote;
    }

    public long getBillingGoodsTime() {
        return billingGoodsTime;
    }

    public void setBillingGoodsTime(long billingGoodsTime) {
        this.billingGoodsTime = billingGoodsTime;
    }

    public Sentence getSentence() {
        return sentence;
    }

    public void setSentence(Sentence sentence) {
        this.sentence = sentence;
    }

    public List<String> getNoteList() {
        return noteList;
    }

    public void setNoteList(List<String> noteList) {
        this.noteList = noteList;
    }

    public List<GoodsSort> getSortList() {
        return sortList;
    }

    public void setSortList(List<GoodsSort> sortList) {
        this.sortList = sortList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must come first because the Parcel constructor calls super(in)
        // before reading anything else.
        super.writeToParcel(dest,flags);
        dest.writeLong(this.billingGoodsTime);

        // A presence byte precedes the nullable Double: 0 means null and nothing follows, 1 means
        // a double follows. For example, null writes just 0, and 2.5 writes 1 then 2.5.
        if (inputValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.inputValue);
        }

        dest.writeString(this.inputUnit);
        dest.writeString(this.secondUnit);

        // The same presence-byte scheme lets a null num survive the round trip instead of turning
        // into 0.
        if (num == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.num);
        }

        dest.writeString(this.sortedOrderNo);
        dest.writeString(this.clientName);
        dest.writeString(this.sortedNote);
        // The Sentence is read back with Sentence's class loader. The string and GoodsSort lists
        // carry their own length, so a null list comes back as null.
        dest.writeParcelable(this.sentence, flags);
        dest.writeStringList(this.noteList);
        dest.writeTypedList(this.sortList);

    }

    /**
     * Reads mirror writeToParcel field by field. Adding, removing or reordering a field on only
     * one side shifts every later read.
     */
    protected InputDoubleGoodsItem(Parcel in) {
        super(in);
        this.billingGoodsTime = in.readLong();

        if (in.readByte() == 0) {
            this.inputValue = null;
        } else {
            this.inputValue = in.readDouble();
        }

        this.inputUnit = in.readString();
        this.secondUnit = in.readString();

        if (in.readByte() == 0) {
            this.num = null;
        } else {
            this.num = in.readInt();
        }

        this.sortedOrderNo = in.readString();
        this.clientName = in.readString();
        this.sortedNote = in.readString();
        this.sentence = in.readParcelable(Sentence.class.getClassLoader());
        this.noteList = in.createStringArrayList();
        this.sortList = in.createTypedArrayList(GoodsSort.CREATOR);
    }

    /**
     * Parcel readers call createFromParcel to rebuild an instance, and newArray allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<InputDoubleGoodsItem> CREATOR = new Parcelable.Creator<InputDoubleGoodsItem>() {
        @Override
        public InputDoubleGoodsItem createFromParcel(Parcel source) {
            return new InputDoubleGoodsItem(source);
        }

        @Override
        public InputDoubleGoodsItem[] newArray(int size) {
            return new InputDoubleGoodsItem[size];
        }
    };





    /**
     * Sorts ascending; for example, times 100 and 250 compare as -1, so the 100 item comes first.
     * Comparing explicitly avoids the overflow that subtracting two longs could cause.
     */
    public static class BillingGoodsTimeComparator implements Comparator<InputDoubleGoodsItem> {

        @Override
        public int compare(InputDoubleGoodsItem o1, InputDoubleGoodsItem o2) {
            long value1 = o1.getBillingGoodsTime();
            long value2 = o2.getBillingGoodsTime();
            if (value1 > value2) {
                return 1;
            } else if (value1 < value2) {
                return -1;
            } else {
                return  0;
            }
        }
    }




}
