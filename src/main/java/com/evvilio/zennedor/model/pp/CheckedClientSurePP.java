/*
 * Parcelable and cloneable holder for confirming a client selection: a type code, the checked
 * ConsumptionDetail list, three selection flags, a back-target class and a file info.
 * writeToParcel writes only the type, the list and the three flags, in that order, and the Parcel
 * constructor reads the same sequence. backCls and fileInfo are not written, so both are null in a
 * copy rebuilt from a parcel.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.List;

import me.renranex.filepicker.matcher.TinyFileInfo;

public class CheckedClientSurePP extends BaseParcelParam implements Parcelable, Cloneable {

    /**
     * Zero by default, which equals SURE_TYPE_ADD_CLIENT_QUOTATION_TABLE, the only type constant
     * declared here.
     */
    public int sureType;

    public List<ConsumptionDetail> checkedDataList;

    /*是否允许多选 true多选 false单选*/
    public boolean oneToMulti;

    /*是否允许选择分店 <当oneToMulti=true时允许使用>*/
    public boolean onlyChecked;

    /*单次只允许选择一个且必须勾选 若此为true那么需要用到 checkedDataList同时将oneToMulti onlyChecked置false*/
    public boolean onlyPermitCheckedOne;


    /*后退跳转的目标页面*/
    public Class<?> backCls;

    public TinyFileInfo fileInfo;

    public CheckedClientSurePP() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sureType);
        // writeTypedList writes the size, or -1 for null, and each item without its class name, so
        // the reader must name ConsumptionDetail.CREATOR and every element comes back as a
        // ConsumptionDetail.
        dest.writeTypedList(this.checkedDataList);
        dest.writeByte(this.oneToMulti ? (byte) 1 : (byte) 0);
        dest.writeByte(this.onlyChecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.onlyPermitCheckedOne ? (byte) 1 : (byte) 0);
    }

    protected CheckedClientSurePP(Parcel in) {
        this.sureType = in.readInt();
        this.checkedDataList = in.createTypedArrayList(ConsumptionDetail.CREATOR);
        this.oneToMulti = in.readByte() != 0;
        this.onlyChecked = in.readByte() != 0;
        this.onlyPermitCheckedOne = in.readByte() != 0;
    }

    public static final Creator<CheckedClientSurePP> CREATOR = new Creator<CheckedClientSurePP>() {
        @Override
        public CheckedClientSurePP createFromParcel(Parcel source) {
            return new CheckedClientSurePP(source);
        }

        @Override
        public CheckedClientSurePP[] newArray(int size) {
            return new CheckedClientSurePP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static final int SURE_TYPE_ADD_CLIENT_QUOTATION_TABLE = 0;


    @Override
    public CheckedClientSurePP clone() {
        // Wraps the checked CloneNotSupportedException in an unchecked AssertionError, so callers
        // of clone need no try/catch.
        try {
            return (CheckedClientSurePP) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
