/*
 * Pairs a matched GoodsItem with the ParsedDeliveryItem row it came from. It adds a remark, state,
 * counts, sort weight, page index and the selection and temporary flags that list widgets use
 * through NameTextItem, SelectableItem and TempItem. The nested BillingItem describes one label
 * line, and ClientBilling groups billing items under one client entry. SortWeightDescComparator
 * orders items by sortWeight, while clone and the Parcel support copy whole instances.
 */
package com.evvilio.zennedor.common.file.moduleexcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.network.api.bean.GoodsItem;

import app.base.widget.item.NameTextItem;
import app.base.widget.item.SelectableItem;
import app.base.widget.item.TempItem;

import java.util.Comparator;
import java.util.List;

public class ParsedGoodsItem implements NameTextItem, Parcelable, TempItem, SelectableItem, Cloneable {
    // 分配到的商品
    public GoodsItem goodsItem;

    // 原始货物
    public ParsedDeliveryItem deliveryItem;

    // 备注
    public String remark;

    // 拆标签的状态
    public int state;

    public int billingCount;

    // 权重排序
    public int sortWeight;

    public int pageIndex;

    public boolean selected;

    public boolean temp;

    /**
     * Not written to the parcel, so a parceled copy has clientBillings and billingItems set to
     * null.
     */
    public List<ClientBilling> clientBillings;

    public List<BillingItem> billingItems;

    public ParsedGoodsItem(GoodsItem goodsItem, ParsedDeliveryItem deliveryItem) {
        this.goodsItem = goodsItem;
        this.deliveryItem = deliveryItem;
    }

    /**
     * List widgets show the display name, so the bracketed unit appears in selection lists too.
     */
    @Override
    public String getNameText() {
        return getDisplayName();
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isTemp() {
        return temp;
    }

    /**
     * These getters dereference goodsItem, so it must be set before they are called.
     */
    public String getGoodsName() {
        return goodsItem.getName();
    }

    /**
     * Appends the unit in square brackets only when it is non-empty. For example, Rice with unit
     * bag gives Rice[bag], and Rice without a unit gives Rice.
     */
    public String getDisplayName() {
        String uniq = getUnit();
        return getGoodsName() + (!TextUtils.isEmpty(uniq) ? "[" + uniq + "]" : "");
    }

    public String getUnit() {
        return goodsItem.getUnit();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    /**
     * Puts the higher sortWeight first, so weights 1, 5 and 3 order as 5, 3, 1. Equal weights
     * compare as 0. Explicit comparisons instead of subtraction keep extreme int values from
     * overflowing.
     */
    public static class SortWeightDescComparator implements Comparator<ParsedGoodsItem> {
        @Override
        public int compare(ParsedGoodsItem o1, ParsedGoodsItem o2) {
            if (o1.sortWeight > o2.sortWeight) {
                return -1;
            } else if (o1.sortWeight < o2.sortWeight) {
                return 1;
            }

            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.goodsItem, flags);
        dest.writeParcelable(this.deliveryItem, flags);
        dest.writeString(this.remark);
        dest.writeInt(this.state);
        dest.writeInt(this.billingCount);
        dest.writeInt(this.sortWeight);
        dest.writeInt(this.pageIndex);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.temp ? (byte) 1 : (byte) 0);
    }

    protected ParsedGoodsItem(Parcel in) {
        this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        this.deliveryItem = in.readParcelable(ParsedDeliveryItem.class.getClassLoader());
        this.remark = in.readString();
        this.state = in.readInt();
        this.billingCount = in.readInt();
        this.sortWeight = in.readInt();
        this.pageIndex = in.readInt();
        this.selected = in.readByte() != 0;
        this.temp = in.readByte() != 0;
    }

    /**
     * One label line for a goods item: line number, product name, number of labels to split, spec,
     * width and height values, and optional labels, remark and extra info.
     */
    public static class BillingItem implements Parcelable {
        // 行号
        public int lineNo;

        // 货物名称, 例如: 冻精粽子
        public String goodsName;

        // 拆标签的数量
        public int pieceCount;

        // 商品规格, 例如: 800g
        public String goodsSpec;

        // 宽度
        public int widthValue;

        // 高度
        public int heightValue;

        public List<String> labels;

        // 备注
        public String remark;

        // 额外的信息
        public String extraInfo;

        public BillingItem(int lineNo, String goodsName, int pieceCount, String goodsSpec, int widthValue, int heightValue) {
            this.lineNo = lineNo;
            this.goodsName = goodsName;
            this.pieceCount = pieceCount;
            this.goodsSpec = goodsSpec;
            this.widthValue = widthValue;
            this.heightValue = heightValue;
        }

        public BillingItem(int lineNo, String goodsName, int pieceCount, String goodsSpec, int widthValue, int heightValue, List<String> labels) {
            this.lineNo = lineNo;
            this.goodsName = goodsName;
            this.pieceCount = pieceCount;
            this.goodsSpec = goodsSpec;
            this.widthValue = widthValue;
            this.heightValue = heightValue;
            this.labels = labels;
        }

        public BillingItem(int lineNo, String goodsName, int pieceCount, String goodsSpec, int widthValue, int heightValue, List<String> labels, String remark) {
            this.lineNo = lineNo;
            this.goodsName = goodsName;
            this.pieceCount = pieceCount;
            this.goodsSpec = goodsSpec;
            this.widthValue = widthValue;
            this.heightValue = heightValue;
            this.labels = labels;
            this.remark = remark;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.lineNo);
            dest.writeString(this.goodsName);
            dest.writeInt(this.pieceCount);
            dest.writeString(this.goodsSpec);
            dest.writeStringList(this.labels);
            dest.writeInt(this.widthValue);
            dest.writeInt(this.heightValue);
            dest.writeString(this.remark);
            dest.writeString(this.extraInfo);
        }

        protected BillingItem(Parcel in) {
            this.lineNo = in.readInt();
            this.goodsName = in.readString();
            this.pieceCount = in.readInt();
            this.goodsSpec = in.readString();
            this.labels = in.createStringArrayList();
            this.widthValue = in.readInt();
            this.heightValue = in.readInt();
            this.remark = in.readString();
            this.extraInfo = in.readString();
        }

        public static final Creator<BillingItem> CREATOR = new Creator<BillingItem>() {
            @Override
            public BillingItem createFromParcel(Parcel source) {
                return new BillingItem(source);
            }

            @Override
            public BillingItem[] newArray(int size) {
                return new BillingItem[size];
            }
        };
    }


    // 表示某个客户的开票信息, 一个客户可能有多行数据
    public static class ClientBilling {
        public ParsedDeliveryItem.ClientNameLR client;

        public List<BillingItem> billings;

        public ClientBilling(ParsedDeliveryItem.ClientNameLR client, List<BillingItem> billings) {
            this.client = client;
            this.billings = billings;
        }
    }

    @Override
    public ParsedGoodsItem clone() {
        try {
            return (ParsedGoodsItem)super.clone();
        } catch (CloneNotSupportedException cne) {
            throw new AssertionError();
        }
    }

    public static final Creator<ParsedGoodsItem> CREATOR = new Creator<ParsedGoodsItem>() {
        @Override
        public ParsedGoodsItem createFromParcel(Parcel source) {
            return new ParsedGoodsItem(source);
        }

        @Override
        public ParsedGoodsItem[] newArray(int size) {
            return new ParsedGoodsItem[size];
        }
    };
}
