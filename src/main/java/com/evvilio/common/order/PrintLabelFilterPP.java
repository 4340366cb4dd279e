/*
 * Holds a print label, a cache key and fifteen section visibility flags, and moves them across a
 * Parcel as a Parcelable page argument. writeToParcel writes the label, then the key, then one
 * byte per flag in declaration order. The Parcel constructor reads them back in exactly that
 * order. The two getters expose the kind and goods flags to callers that use accessor methods.
 */
package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.LabelPrintLabel;

/**
 * 打印标签筛选条件: which sections LabelFilterFragment2 shows. The flags start as the fragment's
 * own defaults: sort type, consolidate, route label, kind and goods groups shown, the rest hidden.
 */
public class PrintLabelFilterPP extends PageParam implements Parcelable {
    public LabelPrintLabel label;
    /**
     * Written and read as a plain string, so null survives the round trip.
     */
    public String cacheKey;
    public boolean showAllDeliveryTime;
    public boolean showYesterdayDeliveryTime;
    public boolean showDisplayMode;
    /**
     * Field initializers run before any constructor body, so both constructors start from these
     * true defaults.
     */
    public boolean showSortType = true;
    public boolean showClientSortType;
    public boolean showConsolidate = true;
    public boolean showGoodsNote;
    public boolean showRouteLabel = true;
    public boolean showRouteSelect;
    public boolean showSellerSelect;
    public boolean showClientSelect;
    public boolean showClientClassification;
    public boolean showAutoUpdate;
    public boolean showKindSelect = true;
    public boolean showGoodsSelect = true;

    public boolean isShowKindSelect() {
        return showKindSelect;
    }

    public boolean isShowGoodsSelect() {
        return showGoodsSelect;
    }

    /**
     * Keeps the field-initializer defaults unchanged.
     */
    public PrintLabelFilterPP() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.label, flags);
        dest.writeString(this.cacheKey);
        // This byte order is the wire format. With the default flags, the fifteen bytes read
        // 0,0,0,1,0,1,0,1,0,0,0,0,0,1,1. Reordering these lines without reordering the reads in
        // the Parcel constructor would swap flags.
        dest.writeByte(this.showAllDeliveryTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showYesterdayDeliveryTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showDisplayMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showSortType ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showClientSortType ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showConsolidate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showGoodsNote ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showRouteLabel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showRouteSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showSellerSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showClientSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showClientClassification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showAutoUpdate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showKindSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showGoodsSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * The defaults from the field initializers are applied first and then overwritten by every
     * flag read from the parcel. For example, a parcel written with showSortType false yields
     * false here, not the default true.
     */
    protected PrintLabelFilterPP(Parcel in) {
        // The class loader lets the framework find the concrete label class named in the parcel.
        this.label = in.readParcelable(LabelPrintLabel.class.getClassLoader());
        this.cacheKey = in.readString();
        this.showAllDeliveryTime = in.readByte() != 0;
        this.showYesterdayDeliveryTime = in.readByte() != 0;
        this.showDisplayMode = in.readByte() != 0;
        this.showSortType = in.readByte() != 0;
        this.showClientSortType = in.readByte() != 0;
        this.showConsolidate = in.readByte() != 0;
        this.showGoodsNote = in.readByte() != 0;
        this.showRouteLabel = in.readByte() != 0;
        this.showRouteSelect = in.readByte() != 0;
        this.showSellerSelect = in.readByte() != 0;
        this.showClientSelect = in.readByte() != 0;
        this.showClientClassification = in.readByte() != 0;
        this.showAutoUpdate = in.readByte() != 0;
        this.showKindSelect = in.readByte() != 0;
        this.showGoodsSelect = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PrintLabelFilterPP> CREATOR = new Parcelable.Creator<PrintLabelFilterPP>() {
        @Override
        public PrintLabelFilterPP createFromParcel(Parcel source) {
            return new PrintLabelFilterPP(source);
        }

        @Override
        public PrintLabelFilterPP[] newArray(int size) {
            return new PrintLabelFilterPP[size];
        }
    };
}
