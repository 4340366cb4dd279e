package com.evvilio.common.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.LabelPrintLabel;

/**
 * 打印标签筛选条件
 */
public class PrintLabelFilterPP extends PageParam implements Parcelable {
    public LabelPrintLabel label;
    public String keyword;
    public boolean pending;
    public boolean printed;
    public boolean cancelled;
    public boolean reprint;
    public boolean selected;
    public boolean hidden;
    public boolean expired;
    public boolean locked;
    public boolean deleted;
    public boolean archived;
    public boolean priority;
    public boolean urgent;
    public boolean confirmed;
    // null 表示未设置，取值时按 true 处理
    public Boolean showStock;
    public Boolean showPrice;

    /**
     * Never returns null. An unset showPrice reads as true, so callers cannot tell unset from an
     * explicit true here.
     */
    public Boolean getShowPrice() {
        return showPrice == null ? true : showPrice;
    }

    /**
     * Same rule as getShowPrice: an unset showStock is treated as true.
     */
    public Boolean getShowStock() {
        return showStock == null ? true : showStock;
    }

    public PrintLabelFilterPP() {}

    /**
     * printed is written before pending, unlike the declaration order. The Parcel constructor
     * mirrors this exact order, so both methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.label, flags);
        dest.writeString(this.keyword);
        dest.writeByte(this.printed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pending ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cancelled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.reprint ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.expired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.archived ? (byte) 1 : (byte) 0);
        dest.writeByte(this.priority ? (byte) 1 : (byte) 0);
        dest.writeByte(this.urgent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.confirmed ? (byte) 1 : (byte) 0);
        // 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (showStock == null ? 0 : showStock ? 1 : 2));
        // Uses the same three-state byte as showStock, so an explicit false survives as false and
        // does not become unset.
        dest.writeByte((byte) (showPrice == null ? 0 : showPrice ? 1 : 2));
    }

    protected PrintLabelFilterPP(Parcel in) {
        this.label = in.readParcelable(LabelPrintLabel.class.getClassLoader());
        this.keyword = in.readString();
        this.printed = in.readByte() != 0;
        this.pending = in.readByte() != 0;
        this.cancelled = in.readByte() != 0;
        this.reprint = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.hidden = in.readByte() != 0;
        this.expired = in.readByte() != 0;
        this.locked = in.readByte() != 0;
        this.deleted = in.readByte() != 0;
        this.archived = in.readByte() != 0;
        this.priority = in.readByte() != 0;
        this.urgent = in.readByte() != 0;
        this.confirmed = in.readByte() != 0;
        byte tmpShowStock = in.readByte();
        // Only 1 gives true. 2, or any other nonzero byte, gives false, and 0 restores null.
        this.showStock = tmpShowStock == 0 ? null : tmpShowStock == 1;
        byte tmpShowPrice = in.readByte();
        this.showPrice = tmpShowPrice == 0 ? null : tmpShowPrice == 1;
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
