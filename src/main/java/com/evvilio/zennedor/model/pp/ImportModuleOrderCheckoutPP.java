/*
 * Holds an imported order ready for checkout: the card, delivery time text, document number,
 * department, fill-direction flag, parsed delivery items, data sources, format setting and note.
 * writeToParcel and the Parcel constructor share one field order: card, delivery text, document
 * number, department, format setting, item list, note, then the flag. The two must stay in step.
 * getPageDeliveryTime turns the stored text into a time through the DeliveryTime enum, and clone
 * produces a copy of the object.
 */
package com.evvilio.zennedor.model.pp;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.moduleexcel.ParsedDeliveryItem;
import com.evvilio.zennedor.model.OrderFormatSetting;
import com.evvilio.common.model.enums.DeliveryTime;
import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.List;

public class ImportModuleOrderCheckoutPP extends BaseParcelParam implements Parcelable, Cloneable {

    public ConsumptionDetail cardInfo;
    public String deliveryTimeText;
    public String documentNumber;
    public String department;
    /**
     * 是否由前至后填写数据
     */
    public boolean isLeftToRight;

    public List<ParsedDeliveryItem> deliveryItemList;
    public DataSources dataSources;
    public OrderFormatSetting orderFormatSetting;
    public String note;

    /**
     * Looks up the DeliveryTime constant that matches deliveryTimeText and asks it for the time
     * shifted by extraDay. The result for text that matches no constant depends on
     * DeliveryTime.getEnum.
     */
    public long getPageDeliveryTime(int extraDay) {
        return DeliveryTime.getEnum(deliveryTimeText).getDeliveryTime(extraDay);
    }

    public ImportModuleOrderCheckoutPP() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.cardInfo, flags);
        dest.writeString(this.deliveryTimeText);
        dest.writeString(this.documentNumber);
        dest.writeString(this.department);
        dest.writeParcelable(this.orderFormatSetting, flags);
        // writeTypedList writes the size and then each item, and createTypedArrayList with
        // ParsedDeliveryItem.CREATOR reads them back; a null list returns as null.
        dest.writeTypedList(this.deliveryItemList);
        dest.writeString(this.note);
        // The flag is written last, after the note, so the reading side must also read it last.
        dest.writeByte(this.isLeftToRight ? (byte) 1 : (byte) 0);
    }

    protected ImportModuleOrderCheckoutPP(Parcel in) {
        this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.deliveryTimeText = in.readString();
        this.documentNumber = in.readString();
        this.department = in.readString();
        this.orderFormatSetting = in.readParcelable(OrderFormatSetting.class.getClassLoader());
        this.deliveryItemList = in.createTypedArrayList(ParsedDeliveryItem.CREATOR);
        this.note = in.readString();
        this.isLeftToRight = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ImportModuleOrderCheckoutPP> CREATOR = new Parcelable.Creator<ImportModuleOrderCheckoutPP>() {
        @Override
        public ImportModuleOrderCheckoutPP createFromParcel(Parcel source) {
            return new ImportModuleOrderCheckoutPP(source);
        }

        @Override
        public ImportModuleOrderCheckoutPP[] newArray(int size) {
            return new ImportModuleOrderCheckoutPP[size];
        }
    };

    @Override
    public ImportModuleOrderCheckoutPP clone() {
        try {
            // The class implements Cloneable, so super.clone is not expected to throw here; the
            // catch turns that case into an unchecked AssertionError instead of a checked
            // exception.
            return (ImportModuleOrderCheckoutPP) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

}
