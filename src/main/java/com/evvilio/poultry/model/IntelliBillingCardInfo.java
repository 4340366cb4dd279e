/*
 * Wraps a ConsumptionDetail and an NlpCustomer with list state: remark, sortIndex, rank, selected
 * and temp. The username serves as the display name, and the nested comparator orders cards by
 * rank, highest first. A Parcel round trip carries every field except nlpCustomer, which comes
 * back null, and clone is shallow, so a copy shares both wrapped objects.
 */
package com.evvilio.poultry.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.response.data.OrderFromWechatData;

import app.base.widget.item.NameTextItem;
import app.base.widget.item.SelectableItem;
import app.base.widget.item.TempItem;

import java.util.Comparator;

/**
 * 智能开单客户卡片数据
 */
public class IntelliBillingCardInfo implements Parcelable, NameTextItem, SelectableItem, TempItem, Cloneable {
    // 消费明细
    public ConsumptionDetail consumptionDetail;
    // 备注
    public String remark;
    public int sortIndex;
    // 排序权重
    public int rank;
    // 选中标记
    public boolean selected;
    // 临时标记
    public boolean temp;
    // 微信客户
    public OrderFromWechatData.NlpCustomer nlpCustomer;

    public IntelliBillingCardInfo(ConsumptionDetail billingCard,
                                  OrderFromWechatData.NlpCustomer nlpCustomer) {
        this.consumptionDetail = billingCard;
        this.nlpCustomer = nlpCustomer;
    }

    /**
     * nlpCustomer is not read here, matching writeToParcel, so an unparcelled card always has it
     * null.
     */
    protected IntelliBillingCardInfo(Parcel in) {
        this.consumptionDetail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.remark = in.readString();
        this.sortIndex = in.readInt();
        this.rank = in.readInt();
        this.selected = in.readByte() != 0;
        this.temp = in.readByte() != 0;
    }

    public static final Creator<IntelliBillingCardInfo> CREATOR = new Creator<IntelliBillingCardInfo>() {
        @Override
        public IntelliBillingCardInfo createFromParcel(Parcel source) {
            return new IntelliBillingCardInfo(source);
        }

        @Override
        public IntelliBillingCardInfo[] newArray(int size) {
            return new IntelliBillingCardInfo[size];
        }
    };

    @Override
    public String getNameText() {
        // Null when consumptionDetail is null.
        return getUsername();
    }

    public String getUsername() {
        return consumptionDetail != null ? consumptionDetail.getUsername() : null;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isTemp() {
        return temp;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.consumptionDetail, flags);
        dest.writeString(this.remark);
        dest.writeInt(this.sortIndex);
        dest.writeInt(this.rank);
        // Booleans travel as bytes 1 or 0, and the reader counts any nonzero byte as true.
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeByte((byte) (this.temp ? 1 : 0));
    }

    @Override
    public IntelliBillingCardInfo clone() {
        try {
            // Shallow copy: selection and temp flags are independent afterwards, while
            // consumptionDetail and nlpCustomer stay shared.
            return (IntelliBillingCardInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    public IntelliBillingCardInfo() {
    }

    /**
     * 按 rank 降序
     */
    public static class IntelliBillingCardInfoComparator implements Comparator<IntelliBillingCardInfo> {
        @Override
        public int compare(IntelliBillingCardInfo first, IntelliBillingCardInfo second) {
            // Descending order: rank 5 gives -1 against rank 2, so it sorts first; equal ranks
            // give 0, and a stable sort such as List.sort keeps their existing order.
            if (first.rank > second.rank) {
                return -1;
            } else if (first.rank < second.rank) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
