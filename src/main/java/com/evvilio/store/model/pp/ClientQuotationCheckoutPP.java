/*
 * Passes a consumption detail, a list of parsed quotation goods items and a remark between Android
 * components as a Parcelable. The parcel holds detail, then parsedItems, then remark, and the
 * Parcel constructor reads them in that order. CREATOR rebuilds instances through that
 * constructor.
 */
package com.evvilio.store.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.List;

public class ClientQuotationCheckoutPP extends BaseParcelParam implements Parcelable {

    public ConsumptionDetail detail;
    public List<AiQuotationTable.ParsedQuotGoodsItem> parsedItems;
    public String remark;

    public ClientQuotationCheckoutPP() {
    }

    protected ClientQuotationCheckoutPP(Parcel in) {
        detail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        // Pairs with writeTypedList: each element is rebuilt with ParsedQuotGoodsItem.CREATOR into
        // a new ArrayList, and a null list that was written reads back as null.
        parsedItems = in.createTypedArrayList(AiQuotationTable.ParsedQuotGoodsItem.CREATOR);
        remark = in.readString();
    }

    public static final Creator<ClientQuotationCheckoutPP> CREATOR = new Creator<ClientQuotationCheckoutPP>() {
        @Override
        public ClientQuotationCheckoutPP createFromParcel(Parcel in) {
            return new ClientQuotationCheckoutPP(in);
        }

        @Override
        public ClientQuotationCheckoutPP[] newArray(int size) {
            return new ClientQuotationCheckoutPP[size];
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
        dest.writeTypedList(this.parsedItems);
        dest.writeString(this.remark);
    }

    /**
     * Stores the caller's list reference as given, without copying it in this constructor.
     */
    public ClientQuotationCheckoutPP(ConsumptionDetail detail, List<AiQuotationTable.ParsedQuotGoodsItem> parsedItems, String remark) {
        this.detail = detail;
        this.parsedItems = parsedItems;
        this.remark = remark;
    }
}
