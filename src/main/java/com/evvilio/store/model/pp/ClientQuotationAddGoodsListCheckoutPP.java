/*
 * Passes a consumption detail, a list of GoodsItem and a remark between Android components as a
 * Parcelable. The parcel holds detail, then goodsList, then remark, and the Parcel constructor
 * reads them back in that order. CREATOR builds each instance from a Parcel through that
 * constructor.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;

import java.util.List;

public class ClientQuotationAddGoodsListCheckoutPP extends BaseParcelParam implements Parcelable {

    public ConsumptionDetail detail;
    public List<GoodsItem> goodsList;
    public String remark;

    public ClientQuotationAddGoodsListCheckoutPP() {
    }

    protected ClientQuotationAddGoodsListCheckoutPP(Parcel in) {
        detail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        // Pairs with writeTypedList: elements are rebuilt with GoodsItem.CREATOR into a new
        // ArrayList, and a null list that was written comes back as null.
        goodsList = in.createTypedArrayList(GoodsItem.CREATOR);
        remark = in.readString();
    }

    public static final Creator<ClientQuotationAddGoodsListCheckoutPP> CREATOR = new Creator<ClientQuotationAddGoodsListCheckoutPP>() {
        @Override
        public ClientQuotationAddGoodsListCheckoutPP createFromParcel(Parcel in) {
            return new ClientQuotationAddGoodsListCheckoutPP(in);
        }

        @Override
        public ClientQuotationAddGoodsListCheckoutPP[] newArray(int size) {
            return new ClientQuotationAddGoodsListCheckoutPP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.detail, flags);
        // writeTypedList writes no class names, so the read side must use the CREATOR of the same
        // element type.
        dest.writeTypedList(this.goodsList);
        dest.writeString(this.remark);
    }

    /**
     * Keeps the caller's list reference, so changes the caller makes to that list before
     * parcelling are included.
     */
    public ClientQuotationAddGoodsListCheckoutPP(ConsumptionDetail detail, List<GoodsItem> goodsList, String remark) {
        this.detail = detail;
        this.goodsList = goodsList;
        this.remark = remark;
    }
}
