/*
 * Passes a consumption detail, a list of quotation goods items and a remark between Android
 * components as a Parcelable. The parcel holds detail, then items, then remark, and the Parcel
 * constructor reads them back in that order. CREATOR rebuilds instances through that constructor.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.List;

public class ClientQuotationGoodsMatchPP extends BaseParcelParam implements Parcelable {

    public ConsumptionDetail detail;
    public List<AiQuotationTable.QuotationPGoodsItem> items;
    public String remark;

    public ClientQuotationGoodsMatchPP() {
    }

    protected ClientQuotationGoodsMatchPP(Parcel in) {
        detail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        // Pairs with writeTypedList: each element is rebuilt with QuotationPGoodsItem.CREATOR into
        // a new ArrayList, and a null list that was written reads back as null.
        items = in.createTypedArrayList(AiQuotationTable.QuotationPGoodsItem.CREATOR);
        remark = in.readString();
    }

    public static final Creator<ClientQuotationGoodsMatchPP> CREATOR = new Creator<ClientQuotationGoodsMatchPP>() {
        @Override
        public ClientQuotationGoodsMatchPP createFromParcel(Parcel in) {
            return new ClientQuotationGoodsMatchPP(in);
        }

        @Override
        public ClientQuotationGoodsMatchPP[] newArray(int size) {
            return new ClientQuotationGoodsMatchPP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.detail, flags);
        // No class names are written for the elements, so the read side must use the CREATOR of
        // the same element type.
        dest.writeTypedList(this.items);
        dest.writeString(this.remark);
    }

    /**
     * Stores the caller's list reference as given, without copying it in this constructor.
     */
    public ClientQuotationGoodsMatchPP(ConsumptionDetail detail, List<AiQuotationTable.QuotationPGoodsItem> items, String remark) {
        this.detail = detail;
        this.items = items;
        this.remark = remark;
    }
}
