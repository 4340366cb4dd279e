/*
 * Parcelable parameter for a client sort and filter page: a ClientSortLabel, a page name and nine
 * flags that switch individual filter sections on. The parcel holds the label, then the page name,
 * then the nine flags as one byte each in field declaration order. The Parcel constructor reads
 * that exact sequence back.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.ClientSortLabel;
import com.evvilio.common.order.BaseParcelParam;

public class ClientSortFilterFPP extends BaseParcelParam implements Parcelable {

    /**
     * Written with writeParcelable and read back with ClientSortLabel's class loader; a null label
     * round-trips as null.
     */
    public ClientSortLabel filterLabel;

    public String pageName;

    /*期望送货时间*/
    public boolean deliveryTimeVisible;

    /*客户标签*/
    public boolean customerLabelVisible;

    /*路线标签*/
    public boolean routeLabelVisible;

    /*客户所属地区*/
    public boolean areaVisible;

    /*所属商务代表*/
    public boolean sellerVisible;

    /*订货客户*/
    public boolean selectClientVisible;

    /*分类*/
    public boolean selectKindVisible;

    /*商品*/
    public boolean selectGoodsVisible;

    /*商品列表展示*/
    public boolean goodsDisplayModeVisible;


    /**
     * Every flag starts false with this constructor, so a caller must set each one it needs to
     * true.
     */
    public ClientSortFilterFPP() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.filterLabel, flags);
        dest.writeString(this.pageName);
        // The flags go out one byte each, 1 for true and 0 for false, and are read back in the
        // same sequence. Reordering either side shifts every later flag; for example, areaVisible
        // would receive sellerVisible's value.
        dest.writeByte(this.deliveryTimeVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.customerLabelVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.routeLabelVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.areaVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sellerVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selectClientVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selectKindVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selectGoodsVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.goodsDisplayModeVisible ? (byte) 1 : (byte) 0);
    }

    protected ClientSortFilterFPP(Parcel in) {
        this.filterLabel = in.readParcelable(ClientSortLabel.class.getClassLoader());
        this.pageName = in.readString();
        this.deliveryTimeVisible = in.readByte() != 0;
        this.customerLabelVisible = in.readByte() != 0;
        this.routeLabelVisible = in.readByte() != 0;
        this.areaVisible = in.readByte() != 0;
        this.sellerVisible = in.readByte() != 0;
        this.selectClientVisible = in.readByte() != 0;
        this.selectKindVisible = in.readByte() != 0;
        this.selectGoodsVisible = in.readByte() != 0;
        this.goodsDisplayModeVisible = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ClientSortFilterFPP> CREATOR = new Parcelable.Creator<ClientSortFilterFPP>() {
        @Override
        public ClientSortFilterFPP createFromParcel(Parcel source) {
            return new ClientSortFilterFPP(source);
        }

        @Override
        public ClientSortFilterFPP[] newArray(int size) {
            return new ClientSortFilterFPP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


}
